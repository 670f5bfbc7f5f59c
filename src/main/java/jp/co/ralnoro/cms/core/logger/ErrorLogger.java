package jp.co.ralnoro.cms.core.logger;

import java.io.PrintWriter;
import java.io.StringWriter;

import jp.co.ralnoro.cms.core.def.MessageType;

import org.apache.log4j.Logger;

/**
 * エラーログを出力します。
 *
 */
public final class ErrorLogger {

	/** <code>ログオブジェクト</code> */
	private static Logger log;

	static {
		log = Logger.getLogger("sys.error");
	};

	/**
	 * インスタンス化されないようにするためのコンストラクター
	 */
	private ErrorLogger() {}

	/**
	 * エラーメッセージを出力します。
	 * @param ex Throwableオブジェクト
	 * @param type エラー種別
	 * @param entryClassName クラス名
	 * @param message 追加引数
	 */
	public static void log(Throwable ex, MessageType type, String entryClassName, String message) {
		StringBuilder sb = new StringBuilder();
		sb.append(type == null ? "" : type.getShortName()).append(",");
		sb.append(ex == null ? "" : ex.getClass().getName()).append(",");
		sb.append(nvl(entryClassName)).append(",");
		sb.append(nvl(message)).append(",");
		sb.append(getStackTraceMessage(ex));
		log.error(sb.toString());
	}

	/**
	 * nullを空文字に変換します。
	 * @param value 文字列
	 * @return 変換後の文字列
	 */
	private static String nvl(String value) {
		return value == null ? "" : value;
	}

	/**
	 * 例外情報の文字列を取得します。
	 * @param ex 例外
	 * @return 文字列
	 */
	private static String getStackTraceMessage(Throwable ex) {
		if (ex == null) return "";
		StringWriter stringWriter = new StringWriter();
		PrintWriter writer = new PrintWriter(stringWriter, true);
		ex.printStackTrace(writer);
		return stringWriter.toString();
	}

}
