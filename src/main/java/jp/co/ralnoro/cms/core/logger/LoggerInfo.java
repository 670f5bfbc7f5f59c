package jp.co.ralnoro.cms.core.logger;

import java.io.Serializable;

/**
 * ログ出力用の情報を保持します。
 *
 */
public class LoggerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** <code>ユーザID</code> */
	private String userId;

	/**
	 * ユーザIDを取得します。
	 * @return ユーザID
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * ユーザIDを設定します。
	 * @param userId ユーザID
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

}
