package jp.co.ralnoro.cms.bizshare.dto;

import java.io.Serializable;

/**
 * 検索用メタ情報DTO
 *
 */
public class MetaDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** メタ情報ID */
	private String metaId;

	/** メタ情報名 */
	private String metaName;

	/** データ型（1:参照マスタから選択） */
	private String dataType;

	/** 参照マスタID */
	private String metaMstId;

	/**
	 * コンストラクタ
	 */
	public MetaDto() {
	}

	/**
	 * @return メタ情報ID
	 */
	public String getMetaId() {
		return metaId;
	}

	/**
	 * @param metaId メタ情報ID
	 */
	public void setMetaId(String metaId) {
		this.metaId = metaId;
	}

	/**
	 * @return メタ情報名
	 */
	public String getMetaName() {
		return metaName;
	}

	/**
	 * @param metaName メタ情報名
	 */
	public void setMetaName(String metaName) {
		this.metaName = metaName;
	}

	/**
	 * @return データ型（1:参照マスタから選択）
	 */
	public String getDataType() {
		return dataType;
	}

	/**
	 * @param dataType データ型（1:参照マスタから選択）
	 */
	public void setDataType(String dataType) {
		this.dataType = dataType;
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

}
