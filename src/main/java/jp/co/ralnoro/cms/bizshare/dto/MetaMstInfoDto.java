package jp.co.ralnoro.cms.bizshare.dto;

import java.io.Serializable;

/**
 * 参照マスタの選択肢DTO（テーブル m_meta_mst_info）
 *
 */
public class MetaMstInfoDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 参照マスタID */
	private String metaMstId;

	/** 選択肢の値 */
	private String value;

	/**
	 * コンストラクタ
	 */
	public MetaMstInfoDto() {
	}

	/**
	 * @return 参照マスタID
	 */
	public String getMetaMstId() {
		return metaMstId;
	}

	/**
	 * @param metaMstId 参照マスタID
	 */
	public void setMetaMstId(String metaMstId) {
		this.metaMstId = metaMstId;
	}

	/**
	 * @return 選択肢の値
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value 選択肢の値
	 */
	public void setValue(String value) {
		this.value = value;
	}

}
