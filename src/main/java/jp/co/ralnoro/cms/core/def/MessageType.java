package jp.co.ralnoro.cms.core.def;

/**
 * メッセージ種別を表します。
 *
 */
public enum MessageType {

	/** <code>エラー</code> */
	ERROR("E"),

	/** <code>警告</code> */
	WARN("W"),

	/** <code>情報</code> */
	INFO("I");

	/** <code>略称</code> */
	private final String shortName;

	/**
	 * コンストラクター
	 * @param shortName 略称
	 */
	private MessageType(String shortName) {
		this.shortName = shortName;
	}

	/**
	 * 略称を取得します。
	 * @return 略称（"E"、"W"、"I"）
	 */
	public String getShortName() {
		return shortName;
	}

}
