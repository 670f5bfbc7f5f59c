/*
 * Holds a MyBatis interceptor declared on StatementHandler.prepare, plus a helper that counts the
 * rows a query would return. The helper rewrites the bound SQL into a count query and binds the
 * same parameters to it. It runs the count on the connection passed to prepare and logs the
 * elapsed time. The intercept, plugin and setProperties methods pass work through without change.
 */
package jp.co.ralnoro.cms.web.db.interceptor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import jp.co.ralnoro.cms.core.db.DBUtil;
import jp.co.ralnoro.cms.core.db.MySQLLimitOffsetPagingSqlRewriter;
import jp.co.ralnoro.cms.core.exception.SystemException;
import jp.co.ralnoro.cms.core.logger.SqlLogger;

import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.scripting.defaults.DefaultParameterHandler;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 分页拦截器.
 * </p>
 * 
 */
@Component("pagingInterceptor")
@Intercepts({ @Signature(type = StatementHandler.class, method = "prepare", args = { Connection.class }) })
public class PagingInterceptor implements Interceptor {

	@Override
	public Object intercept(Invocation invocation) throws Throwable {
		// Lets prepare run as it would without the interceptor, returning the statement that the
		// wrapped handler builds.
		return invocation.proceed();
	}

	/**
	 * 检索结果件数计算.
	 * 
	 * @param boundSql
	 *            执行sql
	 * @param mappedStatement
	 *            映射到sql
	 * @param invocation
	 *            拦截器信息
	 * 
	 * @return 检索结果件数
	 */
	private Long calculateListResultCount(BoundSql boundSql, MappedStatement mappedStatement, Invocation invocation) {

		// 查询条件满足的件数
		Long count = 0L;

		// 根据用户的sql，创建计算件数的sql语句
		String countSql = MySQLLimitOffsetPagingSqlRewriter.makeCountSql(boundSql.getSql());

		// Declared outside the try so the finally block can close whatever was opened before a
		// failure.
		PreparedStatement countStmt = null;
		ResultSet rs = null;

		// 统计sql的开始时间
		Runtime run = Runtime.getRuntime();
		// Captured before the try so the logged time and memory also cover preparing and binding
		// the statement.
		long startTime = System.currentTimeMillis();
		long startMemory = run.freeMemory();

		try {

			// 获取数据库连接
			Connection connection = (Connection) invocation.getArgs()[0];

			// 动态生成查询条件件数的sql语句
			countStmt = connection.prepareStatement(countSql);

			// 为此sql语句传入查询条件
			DefaultParameterHandler parameterHandler = new DefaultParameterHandler(mappedStatement, boundSql.getParameterObject(), boundSql);
			// Binds the original query's parameter values, so the count SQL must keep the same
			// placeholders in the same order.
			parameterHandler.setParameters(countStmt);

			// 执行检索
			rs = countStmt.executeQuery();

			// The count SQL must name its column rs_count. An empty result gives a count of 0.
			if (rs.next()) {
				count = rs.getLong("rs_count");
			} else {
				count = 0L;
			}
			// Closed early and again in finally; under JDBC, closing an already closed object has
			// no effect.
			rs.close();
			countStmt.close();

		} catch (SQLException e) {
			// Wraps the checked SQLException in SystemException, so callers need no throws clause.
			throw new SystemException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					throw new SystemException(e);
				}
			}
			if (countStmt != null) {
				try {
					countStmt.close();
				} catch (SQLException e) {
					throw new SystemException(e);
				}
			}

			// Logging sits in finally, so the timing is written even when the query fails.
			// memoryCost is end free memory minus start free memory: 500 then 480 logs -20.
			long endTime = System.currentTimeMillis();
			if (SqlLogger.isInfoEnabled()) {
				long endMemory = run.freeMemory();
				StringBuffer bu = new StringBuffer("executeTime=");
				bu.append(endTime - startTime);
				bu.append("|memoryCost=");
				bu.append(endMemory - startMemory);
				bu.append("|count=");
				bu.append("1");
				bu.append("|");
				bu.append(DBUtil.buildLogSql(mappedStatement, boundSql));
				SqlLogger.log(bu.toString(), startTime, endTime, mappedStatement.getId());
			}

		}

		return count;
	}

	// Returns originalSql as given, whatever pagingId is.
	private String getOrderSql(String originalSql, String pagingId) {
		return originalSql;
	}

	@Override
	public Object plugin(Object target) {
		// Returns the target unwrapped, so MyBatis does not route calls through intercept.
		return target;
	}

	// No configuration properties are read.
	@Override
	public void setProperties(Properties properties) {

	}

}
