package jp.co.ralnoro.cms.core.exception;

/**
 * システム例外（非チェック例外）
 *
 */
public class SystemException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクター
	 * @param message メッセージ
	 * @param cause 原因
	 */
	public SystemException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * コンストラクター
	 * @param cause 原因
	 */
	public SystemException(Throwable cause) {
		super(cause);
	}

	/**
	 * コンストラクター
	 * @param message メッセージ
	 */
	public SystemException(String message) {
		super(message);
	}

}
