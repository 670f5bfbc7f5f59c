/*
 * Produces a single-line SQL string for logging by resolving each bound parameter's value and
 * writing it in place of the matching placeholder. Values are read with MyBatis's mapping
 * metadata, turned into SQL literal text by toSqlValue, then substituted left to right while
 * skipping question marks inside quoted literals. The class holds no state.
 */
package jp.co.ralnoro.cms.core.db;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.mapping.ParameterMode;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.session.Configuration;

/**
 * データベース関連の共通処理
 *
 */
public final class DBUtil {

	/** <code>日付書式</code> */
	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * インスタンス化されないようにするためのコンストラクター
	 */
	private DBUtil() {}

	/**
	 * ログ出力用に、パラメータ値を埋め込んだSQLを組み立てます。
	 * @param mappedStatement マップドステートメント
	 * @param boundSql バウンドSQL
	 * @return パラメータ値を埋め込んだSQL
	 */
	public static String buildLogSql(MappedStatement mappedStatement, BoundSql boundSql) {
		String sql = boundSql.getSql();
		// No SQL text gives an empty string rather than null.
		if (sql == null) {
			return "";
		}
		// Collapses every whitespace run, so "SELECT\n   *" becomes "SELECT *".
		sql = sql.replaceAll("\\s+", " ").trim();

		List<ParameterMapping> parameterMappings = boundSql.getParameterMappings();
		if (parameterMappings == null || parameterMappings.isEmpty()) {
			return sql;
		}

		// パラメータ値の取得
		Configuration configuration = mappedStatement.getConfiguration();
		Object parameterObject = boundSql.getParameterObject();
		List<String> values = new ArrayList<String>();
		MetaObject metaObject = null;
		for (ParameterMapping parameterMapping : parameterMappings) {
			// OUT-only parameters carry no input value, so they add nothing to the value list.
			if (parameterMapping.getMode() == ParameterMode.OUT) {
				continue;
			}
			String propertyName = parameterMapping.getProperty();
			Object value;
			// Values bound by the statement itself, such as loop items, take priority over the
			// parameter object.
			if (boundSql.hasAdditionalParameter(propertyName)) {
				value = boundSql.getAdditionalParameter(propertyName);
			} else if (parameterObject == null) {
				value = null;
			} else if (configuration.getTypeHandlerRegistry().hasTypeHandler(parameterObject.getClass())) {
				value = parameterObject;
			} else {
				// Created once, on first need, and reused for the remaining properties.
				if (metaObject == null) {
					metaObject = configuration.newMetaObject(parameterObject);
				}
				// A missing property logs as null instead of throwing.
				value = metaObject.hasGetter(propertyName) ? metaObject.getValue(propertyName) : null;
			}
			values.add(toSqlValue(value));
		}

		// プレースホルダ（文字列リテラル外の「?」）を順に置換
		StringBuilder sb = new StringBuilder();
		boolean inLiteral = false;
		int index = 0;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'') {
				// Each quote flips the state, so a doubled quote flips twice; in 'it''s ?' the
				// question mark stays inside the literal and is kept.
				inLiteral = !inLiteral;
				sb.append(c);
			} else if (c == '?' && !inLiteral && index < values.size()) {
				sb.append(values.get(index++));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * パラメータ値をSQL上の表記に変換します。
	 * @param value パラメータ値
	 * @return SQL上の表記
	 */
	private static String toSqlValue(Object value) {
		if (value == null) {
			// Written as the bare SQL keyword, without quotes.
			return "null";
		}
		if (value instanceof Number || value instanceof Boolean) {
			return value.toString();
		}
		String text;
		if (value instanceof Date) {
			// A new formatter per call, since SimpleDateFormat is not thread-safe.
			text = new SimpleDateFormat(DATE_PATTERN).format((Date) value);
		} else {
			text = value.toString();
		}
		// Embedded quotes are doubled, so it's becomes 'it''s'.
		return "'" + text.replace("'", "''") + "'";
	}

}
