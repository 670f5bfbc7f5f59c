/*
 * Tests SysInterceptor, which runs around the actions. Without login, an action other than
 * UserLogin ends on SysError with E00005 and backType "0". Once the user is logged in, actions run
 * normally. An exception yields SysError with E00999 and backType "1", and the action's database
 * writes are rolled back.
 */
package jp.co.ralnoro.cms.web.interceptor;

import static org.junit.Assert.assertEquals;

import jp.co.ralnoro.cms.web.CmsTestCase;
import jp.co.ralnoro.cms.web.def.base.BaseAction;

import org.junit.Test;

import com.opensymphony.xwork2.ActionProxy;
import com.opensymphony.xwork2.mock.MockActionInvocation;

public class SysInterceptorTest extends CmsTestCase {

	@Test
	public void withoutLoginEveryActionButUserLoginEndsOnSysError() throws Exception {
		BaseAction action = run("/setup/SystemConfig!init.action");
		assertEquals("SysError", result);
		assertEquals(action.getText("E00005"), request.getAttribute("sysErrorMessage"));
		assertEquals("0", request.getAttribute("backType"));

		run("/user/UserLogin!init.action");
		assertEquals("input", result);
	}

	@Test
	public void loggedInOpensTheMenuAndAnExceptionShowsE00999() throws Exception {
		login("admin");
		run("/setup/SystemConfig!init.action");
		assertEquals("systemConfig", result);

		// userId なしの削除は例外になる
		BaseAction action = run("/setup/UserManager!doDelete.action");
		assertEquals("SysError", result);
		assertEquals(action.getText("E00999"), request.getAttribute("sysErrorMessage"));
		assertEquals("1", request.getAttribute("backType"));
	}

	@Test
	public void anExceptionRollsBackWhatTheActionWrote() throws Exception {
		login("admin");
		final ActionProxy proxy = getActionProxy("/user/PasswordEdit!init.action");
		// The invocation writes to m_user and then throws, so the test can check whether that
		// write survives.
		MockActionInvocation invocation = new MockActionInvocation() {
			@Override
			public String invoke() throws Exception {
				jdbc.update("UPDATE m_user SET user_name = 'changed'");
				throw new IllegalStateException();
			}
		};
		invocation.setProxy(proxy);
		invocation.setAction(proxy.getAction());
		invocation.setInvocationContext(proxy.getInvocation().getInvocationContext());
		// Puts the action mapping into the invocation context, as a dispatched request would have
		// it.
		invocation.getInvocationContext().put("struts.actionMapping", getActionMapping("/user/PasswordEdit!init.action"));

		assertEquals("SysError", new SysInterceptor().intercept(invocation));
		assertEquals(((BaseAction) proxy.getAction()).getText("E00999"), request.getAttribute("sysErrorMessage"));
		// The name is still 管理ユーザ, so the update made inside invoke was undone.
		assertEquals("管理ユーザ", jdbc.queryForObject("SELECT user_name FROM m_user", String.class));
	}
}
