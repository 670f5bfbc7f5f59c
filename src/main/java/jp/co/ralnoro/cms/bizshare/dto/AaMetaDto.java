package jp.co.ralnoro.cms.bizshare.dto;

import java.io.Serializable;

/**
 * メタ情報（ソース）DTO（テーブル m_aa_meta）
 *
 */
public class AaMetaDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** メタ情報ID */
	private String metaId;

	/** メタ情報名 */
	private String metaName;

	/** データ型（1:参照マスタから選択） */
	private String dataType;

	/** 参照マスタID */
	private String metaMstId;

	/** 参照マスタ名（画面用） */
	private String metaMstName;

	/** 説明 */
	private String comment;

	/** 列の表示順（列マスタの順番、画面用） */
	private Integer order1;

	/** 登録ユーザID */
	private String createUserId;

	/** 登録日時（yyyy-MM-dd HH:mm:ss） */
	private String createDatetime;

	/** 更新ユーザID */
	private String updateUserId;

	/** 更新日時（yyyy-MM-dd HH:mm:ss） */
	private String updateDatetime;

	/**
	 * コンストラクタ
	 */
	public AaMetaDto() {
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

	/**
	 * @return 参照マスタ名（画面用）
	 */
	public String getMetaMstName() {
		return metaMstName;
	}

	/**
	 * @param metaMstName 参照マスタ名（画面用）
	 */
	public void setMetaMstName(String metaMstName) {
		this.metaMstName = metaMstName;
	}

	/**
	 * @return 説明
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @param comment 説明
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * @return 列の表示順（列マスタの順番、画面用）
	 */
	public Integer getOrder1() {
		return order1;
	}

	/**
	 * @param order1 列の表示順（列マスタの順番、画面用）
	 */
	public void setOrder1(Integer order1) {
		this.order1 = order1;
	}

	/**
	 * @return 登録ユーザID
	 */
	public String getCreateUserId() {
		return createUserId;
	}

	/**
	 * @param createUserId 登録ユーザID
	 */
	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	/**
	 * @return 登録日時（yyyy-MM-dd HH:mm:ss）
	 */
	public String getCreateDatetime() {
		return createDatetime;
	}

	/**
	 * @param createDatetime 登録日時（yyyy-MM-dd HH:mm:ss）
	 */
	public void setCreateDatetime(String createDatetime) {
		this.createDatetime = createDatetime;
	}

	/**
	 * @return 更新ユーザID
	 */
	public String getUpdateUserId() {
		return updateUserId;
	}

	/**
	 * @param updateUserId 更新ユーザID
	 */
	public void setUpdateUserId(String updateUserId) {
		this.updateUserId = updateUserId;
	}

	/**
	 * @return 更新日時（yyyy-MM-dd HH:mm:ss）
	 */
	public String getUpdateDatetime() {
		return updateDatetime;
	}

	/**
	 * @param updateDatetime 更新日時（yyyy-MM-dd HH:mm:ss）
	 */
	public void setUpdateDatetime(String updateDatetime) {
		this.updateDatetime = updateDatetime;
	}

}
