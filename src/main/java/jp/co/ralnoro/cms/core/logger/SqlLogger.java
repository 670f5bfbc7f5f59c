package jp.co.ralnoro.cms.core.logger;

import org.apache.log4j.Logger;

/**
 * SQLログを出力します。
 *
 */
public final class SqlLogger {

	/** <code>ログオブジェクト</code> */
	private static Logger log;

	static {
		log = Logger.getLogger("sys.sql");
	};

	/**
	 * インスタンス化されないようにするためのコンストラクター
	 */
	private SqlLogger() {}

	/**
	 * INFOレベルのログ出力が有効かどうかを判定します。
	 * @return 有効な場合はtrue
	 */
	public static boolean isInfoEnabled() {
		return log.isInfoEnabled();
	}

	/**
	 * SQLログを出力します。
	 * 出力形式：ステートメントID|処理時間(ms)|メッセージ
	 * @param msg メッセージ
	 * @param start 処理開始時刻（ミリ秒）
	 * @param end 処理終了時刻（ミリ秒）
	 * @param statementId ステートメントID
	 */
	public static void log(String msg, long start, long end, String statementId) {
		StringBuilder sb = new StringBuilder();
		sb.append(statementId).append("|");
		sb.append(end - start).append("ms|");
		sb.append(msg);
		log.info(sb.toString());
	}

}
