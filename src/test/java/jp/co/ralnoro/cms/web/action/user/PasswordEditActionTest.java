/*
 * Tests the password change screen. init shows the logged-in user's ID, and save checks the
 * current password and reports a wrong one through er6. The screen that save returns carries the
 * same minimum length and check messages as init. A successful change takes effect at login at
 * once.
 */
package jp.co.ralnoro.cms.web.action.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import jp.co.ralnoro.cms.core.def.SystemConfig;
import jp.co.ralnoro.cms.web.CmsTestCase;

import org.junit.Test;

public class PasswordEditActionTest extends CmsTestCase {

	@Test
	public void changesThePasswordAfterCheckingTheCurrentOne() throws Exception {
		login("admin");
		PasswordEditAction action = run("/user/PasswordEdit!init.action");
		assertEquals("input", result);
		assertEquals("admin", action.getUserId());

		action = run("/user/PasswordEdit!save.action", "userId", "admin", "oldPassword", "wrong", "newPassword", "secret1");
		assertEquals(action.getText("E01106"), action.getEr6());
		assertNull(action.getEr1());
		assertChecks(action);

		jdbc.update("UPDATE m_user SET pass_change_date = '2000-01-01'");
		// The correct current password changes the password and fills er1. Afterwards the old
		// password fails login with E01001, and the new one leads to the contents page.
		action = run("/user/PasswordEdit!save.action", "userId", "admin", "oldPassword", "admin", "newPassword", "secret1");
		assertEquals(action.getText("E01101"), action.getEr1());
		assertChecks(action);

		UserLoginAction login = run("/user/UserLogin!login.action", "userId", "admin", "password", "admin");
		assertEquals(login.getText("E01001"), login.getMsg());
		login = run("/user/UserLogin!login.action", "userId", "admin", "password", "secret1");
		assertEquals("../contents/Contents!init.action", login.getSkip());
	}

	/** save が返す画面も init と同じ入力チェック（最小文字数とメッセージ）を持つ */
	private void assertChecks(PasswordEditAction action) {
		// The minimum length from SystemConfig must appear both as its own field and as the
		// argument of E01104.
		assertEquals(SystemConfig.getPasswordMin(), action.getPasswordMin());
		assertEquals(action.getText("E01102"), action.getEr2());
		assertEquals(action.getText("E01103"), action.getEr3());
		assertEquals(action.getText("E01104", new String[] { SystemConfig.getPasswordMin() }), action.getEr4());
		assertEquals(action.getText("E01105"), action.getEr5());
	}
}
