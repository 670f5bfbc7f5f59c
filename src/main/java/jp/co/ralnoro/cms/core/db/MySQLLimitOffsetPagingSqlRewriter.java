/*
 * Wraps any select in a derived table named tmp_count so the total row count of its result can be
 * read from column rs_count.
 */
package jp.co.ralnoro.cms.core.db;

/**
 * MySQL（MariaDB）向けのページング用SQLを組み立てます。
 *
 */
public final class MySQLLimitOffsetPagingSqlRewriter {

	/**
	 * インスタンス化されないようにするためのコンストラクター
	 */
	private MySQLLimitOffsetPagingSqlRewriter() {}

	/**
	 * 件数取得用のSQLを組み立てます。件数の列名は「rs_count」です。
	 * @param sql 元のSQL
	 * @return 件数取得用SQL
	 */
	public static String makeCountSql(String sql) {
		return "select count(*) rs_count from (" + sql + ") tmp_count";
	}

}
