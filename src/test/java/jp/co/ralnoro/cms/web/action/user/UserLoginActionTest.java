/*
 * Tests login and logout against the seeded admin account. Login keeps the result input and
 * signals success through skip and a session user stored under session_user_info_name. A wrong
 * password or an unknown user gives E01001 and creates no session user, and a password changed
 * more than 90 days ago sends the user to passWordUpdate instead.
 */
package jp.co.ralnoro.cms.web.action.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import jp.co.ralnoro.cms.bizshare.dto.UserDto;
import jp.co.ralnoro.cms.web.CmsTestCase;

import org.junit.Test;

public class UserLoginActionTest extends CmsTestCase {

	private UserDto sessionUser() {
		// Returns null once logout has removed the user or when login failed.
		return (UserDto) request.getSession().getAttribute("session_user_info_name");
	}

	@Test
	public void loginShowsVersionAndFollowsSkip() throws Exception {
		UserLoginAction action = run("/user/UserLogin!init.action");
		assertEquals("input", result);
		assertEquals("1.0.0", action.getVer());

		action = run("/user/UserLogin!login.action", "userId", "admin", "password", "admin");
		assertEquals("input", result);
		assertEquals("../contents/Contents!init.action", action.getSkip());
		assertEquals("3", sessionUser().getUserKind());

		run("/user/UserLogin!logout.action");
		assertEquals("input", result);
		assertNull(sessionUser());
	}

	@Test
	public void wrongUserOrPasswordStaysWithE01001() throws Exception {
		UserLoginAction action = run("/user/UserLogin!login.action", "userId", "admin", "password", "bad");
		assertEquals("input", result);
		assertEquals(action.getText("E01001"), action.getMsg());
		// No skip target means the page stays on the login form.
		assertNull(action.getSkip());
		assertNull(sessionUser());

		action = run("/user/UserLogin!login.action", "userId", "nobody", "password", "admin");
		assertEquals(action.getText("E01001"), action.getMsg());
		assertNull(sessionUser());
	}

	@Test
	public void expiredPasswordGoesToPasswordEdit() throws Exception {
		// A change 91 days ago counts as expired and 90 days ago does not, so exactly 90 days
		// still passes. The dates are written as yyyy-MM-dd text.
		jdbc.update("UPDATE m_user SET pass_change_date = DATE_FORMAT(CURDATE() - INTERVAL 91 DAY, '%Y-%m-%d')");
		run("/user/UserLogin!login.action", "userId", "admin", "password", "admin");
		assertEquals("passWordUpdate", result);

		jdbc.update("UPDATE m_user SET pass_change_date = DATE_FORMAT(CURDATE() - INTERVAL 90 DAY, '%Y-%m-%d')");
		run("/user/UserLogin!login.action", "userId", "admin", "password", "admin");
		assertEquals("input", result);
	}
}
