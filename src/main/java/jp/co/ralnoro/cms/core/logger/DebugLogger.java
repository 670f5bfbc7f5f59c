package jp.co.ralnoro.cms.core.logger;

import org.apache.log4j.Logger;

/**
 * デバッグログを出力します。
 *
 */
public final class DebugLogger {

	/** <code>ログオブジェクト</code> */
	private static Logger log;

	static {
		log = Logger.getLogger("sys.debug");
	};

	/**
	 * インスタンス化されないようにするためのコンストラクター
	 */
	private DebugLogger() {}

	/**
	 * デバッグメッセージを出力します。
	 * @param message メッセージ
	 */
	public static void log(String message) {
		if (log.isDebugEnabled()) {
			log.debug(message);
		}
	}

	/**
	 * デバッグメッセージを例外情報とともに出力します。
	 * @param message メッセージ
	 * @param ex Throwableオブジェクト
	 */
	public static void log(String message, Throwable ex) {
		if (log.isDebugEnabled()) {
			log.debug(message, ex);
		}
	}

}
