/*
 * Base class for Struts action tests that run in the Spring context from applicationContext.xml.
 * Before each test, resetDatabase empties every table and reloads sql/data.sql. login puts a
 * UserDto into the session, run executes an action without rendering its view, and out reads what
 * that action wrote. The mock request and its session persist across run calls within one test, so
 * a login and any session state stored by one action are seen by the next action.
 */
package jp.co.ralnoro.cms.web;

import java.sql.Connection;

import javax.sql.DataSource;

import jp.co.ralnoro.cms.bizshare.dto.UserDto;

import org.apache.struts2.StrutsSpringJUnit4TestCase;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ScriptUtils;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.opensymphony.xwork2.ActionProxy;

/**
 * アクションのテストの基底クラス。Struts・Spring・MariaDB をプログラムと同じ設定でつなぎ（データベースは pom.xml が渡すテスト用の cms_test）、テストごとに初期データへ戻す。
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public abstract class CmsTestCase extends StrutsSpringJUnit4TestCase<Object> {

	protected JdbcTemplate jdbc;

	/** 直前に実行したアクションの結果 */
	protected String result;

	/** 画面テンプレートを src/main/webapp から読む。 */
	@Override
	protected void initServletMockObjects() {
		servletContext = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
		response = new MockHttpServletResponse();
		request = new MockHttpServletRequest(servletContext);
		pageContext = new MockPageContext(servletContext, request, response);
	}

	@Before
	public void resetDatabase() throws Exception {
		DataSource dataSource = applicationContext.getBean("dataSource", DataSource.class);
		jdbc = new JdbcTemplate(dataSource);
		// Every table listed by SHOW TABLES loses all its rows before the script runs, so rows
		// inserted by an earlier test never reach the next one.
		for (String table : jdbc.queryForList("SHOW TABLES", String.class)) {
			jdbc.execute("DELETE FROM " + table);
		}
		Connection con = dataSource.getConnection();
		try {
			ScriptUtils.executeSqlScript(con, new EncodedResource(new ClassPathResource("sql/data.sql"), "UTF-8"));
		} finally {
			con.close();
		}
	}

	/** セッションにログインユーザを置く。 */
	protected void login(String userId) {
		UserDto user = new UserDto();
		user.setUserId(userId);
		// queryForObject throws when no row matches, so login only works for a user already in the
		// database.
		user.setUserKind(jdbc.queryForObject("SELECT user_kind FROM m_user WHERE user_id = ?", String.class, userId));
		user.setAccessAuth(jdbc.queryForObject("SELECT access_auth FROM m_user WHERE user_id = ?", String.class, userId));
		request.getSession().setAttribute("session_user_info_name", user);
	}

	/** 画面を描かずにアクションを実行し、アクションを返す。パラメータは name, value の順に渡す。 */
	@SuppressWarnings("unchecked")
	protected <A> A run(String uri, String... params) throws Exception {
		// Clearing the parameters and replacing the response lets out() show only this call's
		// output, while the request's session is kept.
		request.removeAllParameters();
		response = new MockHttpServletResponse();
		// Parameters come in name/value pairs; an odd count reads past the array and throws.
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		ActionProxy proxy = getActionProxy(uri);
		proxy.getInvocation().getInvocationContext().put("struts.actionMapping", getActionMapping(uri));
		// With result execution off, execute returns the result name and no template is rendered.
		proxy.setExecuteResult(false);
		result = proxy.execute();
		return (A) proxy.getAction();
	}

	/** 直前のアクションがレスポンスへ書いた内容 */
	protected String out() throws Exception {
		return response.getContentAsString();
	}
}
