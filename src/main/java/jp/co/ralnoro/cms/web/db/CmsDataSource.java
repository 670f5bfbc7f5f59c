/*
 * Implements DataSource by forwarding each call unchanged to one of two wrapped data sources,
 * picked on every call by useDataSource1. Because that check returns false, every method,
 * connections included, reaches dataSource2. Both targets are supplied through the setters, so
 * dataSource2 must be set before any forwarded call, or the call fails with a
 * NullPointerException.
 */
package jp.co.ralnoro.cms.web.db;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * <p>
 * 切换DataSource.
 * </p>
 * 
 */
public class CmsDataSource implements DataSource {

	/**
	 * Target used only when useDataSource1 returns true.
	 */
	private DataSource dataSource1;

	/**
	 * Target for every forwarded call while useDataSource1 returns false.
	 */
	private DataSource dataSource2;

	// 当前始终使用dataSource2
	private boolean useDataSource1() {
		return false;
	}

	@Override
	public PrintWriter getLogWriter() throws SQLException {
		if (this.useDataSource1()) {
			return dataSource1.getLogWriter();
		} else {
			return dataSource2.getLogWriter();
		}
	}

	/**
	 * Settings such as the log writer and login timeout reach only the source selected at call
	 * time, not both targets.
	 */
	@Override
	public void setLogWriter(PrintWriter out) throws SQLException {
		if (this.useDataSource1()) {
			dataSource1.setLogWriter(out);
		} else {
			dataSource2.setLogWriter(out);
		}
	}

	@Override
	public void setLoginTimeout(int seconds) throws SQLException {
		if (this.useDataSource1()) {
			dataSource1.setLoginTimeout(seconds);
		} else {
			dataSource2.setLoginTimeout(seconds);
		}

	}

	@Override
	public int getLoginTimeout() throws SQLException {
		if (this.useDataSource1()) {
			return dataSource1.getLoginTimeout();
		} else {
			return dataSource2.getLoginTimeout();
		}
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		if (this.useDataSource1()) {
			return dataSource1.getParentLogger();
		} else {
			return dataSource2.getParentLogger();
		}
	}

	/**
	 * Unwrapping is answered entirely by the selected source, so this class never returns itself
	 * here.
	 */
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (this.useDataSource1()) {
			return dataSource1.unwrap(iface);
		} else {
			return dataSource2.unwrap(iface);
		}
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		if (this.useDataSource1()) {
			return dataSource1.isWrapperFor(iface);
		} else {
			return dataSource2.isWrapperFor(iface);
		}
	}

	/**
	 * Connections come straight from the selected source, with no extra state kept in this class.
	 */
	@Override
	public Connection getConnection() throws SQLException {
		if (this.useDataSource1()) {
			return dataSource1.getConnection();
		} else {
			return dataSource2.getConnection();
		}
	}

	@Override
	public Connection getConnection(String username, String password) throws SQLException {
		if (this.useDataSource1()) {
			return dataSource1.getConnection(username, password);
		} else {
			return dataSource2.getConnection(username, password);
		}
	}

	/**
	 * Bean-style accessors through which both targets are wired in.
	 */
	public DataSource getDataSource1() {
		return dataSource1;
	}

	public void setDataSource1(DataSource dataSource1) {
		this.dataSource1 = dataSource1;
	}

	public DataSource getDataSource2() {
		return dataSource2;
	}

	public void setDataSource2(DataSource dataSource2) {
		this.dataSource2 = dataSource2;
	}

}
