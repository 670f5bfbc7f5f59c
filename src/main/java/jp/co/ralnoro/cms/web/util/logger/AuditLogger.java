package jp.co.ralnoro.cms.web.util.logger;

import org.apache.log4j.Logger;

/**
 * 監査ログを出力します。
 *
 */
public class AuditLogger {
	
	/** <code>ログオブジェクト</code> */
	private static Logger log;
	
	static {
		log = Logger.getLogger("sys.audit");
	};
	
	/**
	 * インスタンス化されないようにするためのコンストラクター
	 */
	private AuditLogger() {}
	
	/**
	 * ユーザのログイン履歴を監査ログへ記録します。
	 * @param userId ユーザID
	 */
	public static void login(String userId) {
		log(userId, "login");
	}
	
	/**
	 * ユーザのログイン失敗履歴を監査ログへ記録します。
	 * @param userId ユーザID
	 */
	public static void fail(String userId) {
		log(userId, "fail");
	}
	
	/**
	 * ユーザのログアウト履歴を監査ログへ記録します。
	 * @param userId ユーザID
	 */
	public static void logout(String userId) {
		log(userId, "logout");
	}
	
	/**
	 * 監査ログへ記録します。
	 * @param userId ユーザID
	 * @param message メッセージ
	 */
	private static void log(String userId, String message) {
		log.info("userId=" + userId + " " + message);
	}
	
}
