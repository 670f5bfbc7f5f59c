package jp.co.ralnoro.cms.core.def;

import java.util.ResourceBundle;

/**
 * メッセージリソースからメッセージを取得します。
 *
 */
public final class MessageRepository {

	/**
	 * インスタンス化されないようにするためのコンストラクター
	 */
	private MessageRepository() {}

	/**
	 * メッセージを取得します。
	 * @param bundle リソースバンドル名（例："common"）
	 * @param key メッセージキー
	 * @return メッセージ
	 */
	public static String getMessageInfo(String bundle, String key) {
		return ResourceBundle.getBundle(bundle).getString(key);
	}

}
