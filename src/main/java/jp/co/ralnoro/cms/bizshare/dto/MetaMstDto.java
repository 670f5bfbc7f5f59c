package jp.co.ralnoro.cms.bizshare.dto;

import java.io.Serializable;

/**
 * 参照マスタDTO（テーブル m_meta_mst）
 *
 */
public class MetaMstDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 参照マスタID */
	private String metaMstId;

	/** 参照マスタ名 */
	private String metaMstName;

	/** 説明 */
	private String comment;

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
	public MetaMstDto() {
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
	 * @return 参照マスタ名
	 */
	public String getMetaMstName() {
		return metaMstName;
	}

	/**
	 * @param metaMstName 参照マスタ名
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
