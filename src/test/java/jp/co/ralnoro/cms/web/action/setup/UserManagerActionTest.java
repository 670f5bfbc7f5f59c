/*
 * Tests user maintenance on m_user. Setup adds user u1, with kind 1 and access 2, beside admin and
 * then logs in as admin. doSave inserts when actionFlg is "0" and updates when it is "1", and
 * reports each outcome through its own er field. It stores passwords as MD5 and records the
 * logged-in user as creator. doDelete takes one ID or a comma list and returns the remaining
 * users, and ajaxFindUserInfo answers with one user as JSON.
 */
package jp.co.ralnoro.cms.web.action.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Map;

import jp.co.ralnoro.cms.web.CmsTestCase;
import jp.co.ralnoro.cms.web.action.user.UserLoginAction;

import org.junit.Before;
import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

public class UserManagerActionTest extends CmsTestCase {

	@Before
	public void addFixtures() {
		jdbc.update("INSERT INTO m_user (user_id, user_name, password, user_kind, access_auth, pass_change_date) "
				+ "VALUES ('u1', 'ユーザ1', MD5('secret1'), '1', '2', '2024-01-01')");
		login("admin");
	}

	/**
	 * Reads one column of one user as a string.
	 */
	private String column(String column, String userId) {
		return jdbc.queryForObject("SELECT " + column + " FROM m_user WHERE user_id = ?", String.class, userId);
	}

	/**
	 * Posts a full userDto with accessAuth always "1"; actionFlg selects insert ("0") or update
	 * ("1").
	 */
	private UserManagerAction save(String actionFlg, String userId, String name, String password, String kind) throws Exception {
		return run("/setup/UserManager!doSave.action", "userDto.actionFlg", actionFlg, "userDto.userId", userId,
				"userDto.userName", name, "userDto.password", password, "userDto.userKind", kind, "userDto.accessAuth", "1");
	}

	@Test
	public void searchListsUsersWithKindAndAccessNames() throws Exception {
		UserManagerAction a = run("/setup/UserManager!doSearch.action");
		assertEquals("userManager", result);
		assertEquals(2, a.getUserList().size());
		// The two maps turn stored codes into display names, here 参照ユーザ for the kind and S for the
		// access of the second listed user.
		assertEquals("参照ユーザ", a.getUserKindMap().get(a.getUserList().get(1).getUserKind()));
		assertEquals("S", a.getUserKengenMap().get(a.getUserList().get(1).getAccessAuth()));
		assertEquals(a.getText("E72005"), a.getEr());
		assertEquals(a.getText("E73006", new String[] { "6" }), a.getEr14());
		assertEquals("admin", a.getLoginUserId());
	}

	@Test
	public void registerStoresMd5AndRefusesExistingId() throws Exception {
		UserManagerAction a = save("0", "u2", "ユーザ2", "secret2", "2");
		assertEquals("userManager", result);
		assertEquals(a.getText("E72002"), a.getEr6());
		assertNotNull(a.getUserKindMap());
		// The hash is compared inside SQL, so "1" means the stored password equals MD5('secret2').
		assertEquals("1", jdbc.queryForObject("SELECT password = MD5('secret2') FROM m_user WHERE user_id = 'u2'", String.class));
		assertEquals("admin", column("create_user_id", "u2"));

		// Saving the same ID again is refused through er3. No success message is set, and the
		// stored name is unchanged.
		a = save("0", "u2", "別名", "other12", "1");
		assertEquals(a.getText("E72004"), a.getEr3());
		assertNull(a.getEr6());
		assertEquals("ユーザ2", column("user_name", "u2"));

		// The new user logs in with the plain password, which shows that the stored hash matches
		// what login checks.
		UserLoginAction login = run("/user/UserLogin!login.action", "userId", "u2", "password", "secret2");
		assertEquals("../contents/Contents!init.action", login.getSkip());
	}

	@Test
	public void updateKeepsBlankPasswordAndRefusesOwnKindChange() throws Exception {
		// A blank password on update keeps the old hash, while the name and kind still change.
		UserManagerAction a = save("1", "u1", "新しい名前", "", "2");
		assertEquals(a.getText("E73002"), a.getEr17());
		assertEquals("新しい名前", column("user_name", "u1"));
		assertEquals("2", column("user_kind", "u1"));
		assertEquals("1", jdbc.queryForObject("SELECT password = MD5('secret1') FROM m_user WHERE user_id = 'u1'", String.class));

		// admin changing its own kind is refused through er18, and nothing is written, not even
		// the new name.
		a = save("1", "admin", "管理者", "", "1");
		assertEquals(a.getText("E73004"), a.getEr18());
		assertNull(a.getEr17());
		assertEquals("3", column("user_kind", "admin"));
		assertEquals("管理ユーザ", column("user_name", "admin"));
	}

	@Test
	public void deleteOneIdOrCommaList() throws Exception {
		jdbc.update("INSERT INTO m_user (user_id, password, user_kind, access_auth, pass_change_date) VALUES "
				+ "('u2', 'x', '1', '1', '2024-01-01'), ('u3', 'x', '1', '1', '2024-01-01')");
		// Deleting u1 leaves admin, u2 and u3, and the action returns that refreshed list.
		UserManagerAction a = run("/setup/UserManager!doDelete.action", "userId", "u1");
		assertEquals(a.getText("E71002"), a.getEr11());
		assertEquals(3, a.getUserList().size());

		// A comma-separated list deletes each ID in it, leaving only admin.
		a = run("/setup/UserManager!doDelete.action", "userId", "u2,u3");
		assertEquals(1, a.getUserList().size());
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM m_user", Integer.class).intValue());
	}

	@Test
	public void ajaxFindUserInfoAnswersUserAsJson() throws Exception {
		run("/setup/UserManager!ajaxFindUserInfo.action", "userId", "u1");
		Map<?, ?> user = new ObjectMapper().readValue(out(), Map.class);
		assertEquals("u1", user.get("userId"));
		assertEquals("ユーザ1", user.get("userName"));
		assertEquals("1", user.get("userKind"));
		assertEquals("2", user.get("accessAuth"));
	}
}
