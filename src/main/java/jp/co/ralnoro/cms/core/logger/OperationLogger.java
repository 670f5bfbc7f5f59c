package jp.co.ralnoro.cms.core.logger;

import org.apache.log4j.Logger;

/**
 * 操作ログを出力します。
 *
 */
public final class OperationLogger {

	/** <code>ログオブジェクト</code> */
	private static Logger log;

	static {
		log = Logger.getLogger("sys.operation");
	};

	/**
	 * インスタンス化されないようにするためのコンストラクター
	 */
	private OperationLogger() {}

	/**
	 * 操作ログを出力します。
	 * 出力形式：ユーザID,クライアントIP,コンテンツID,メッセージ
	 * @param clientIp クライアントIPアドレス
	 * @param contentsId コンテンツID
	 * @param message メッセージ
	 */
	public static void log(String clientIp, String contentsId, String message) {
		LoggerInfo loggerInfo = LoggerUtils.loggerInfoContext.get();
		String userId = loggerInfo == null ? null : loggerInfo.getUserId();
		StringBuilder sb = new StringBuilder();
		sb.append(nvl(userId)).append(",");
		sb.append(nvl(clientIp)).append(",");
		sb.append(nvl(contentsId)).append(",");
		sb.append(nvl(message));
		log.info(sb.toString());
	}

	/**
	 * nullを空文字に変換します。
	 * @param value 文字列
	 * @return 変換後の文字列
	 */
	private static String nvl(String value) {
		return value == null ? "" : value;
	}

}
