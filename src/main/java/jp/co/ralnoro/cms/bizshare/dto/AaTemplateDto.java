package jp.co.ralnoro.cms.bizshare.dto;

import java.io.Serializable;

/**
 * テンプレート情報DTO（テーブル m_aa_template）
 *
 */
public class AaTemplateDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** テンプレートID */
	private String templateId;

	/** テンプレート名 */
	private String templateName;

	/** デフォルトフラグ（1:デフォルト 0:その他） */
	private String defaultFlg;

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
	public AaTemplateDto() {
	}

	/**
	 * @return テンプレートID
	 */
	public String getTemplateId() {
		return templateId;
	}

	/**
	 * @param templateId テンプレートID
	 */
	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	/**
	 * @return テンプレート名
	 */
	public String getTemplateName() {
		return templateName;
	}

	/**
	 * @param templateName テンプレート名
	 */
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	/**
	 * @return デフォルトフラグ（1:デフォルト 0:その他）
	 */
	public String getDefaultFlg() {
		return defaultFlg;
	}

	/**
	 * @param defaultFlg デフォルトフラグ（1:デフォルト 0:その他）
	 */
	public void setDefaultFlg(String defaultFlg) {
		this.defaultFlg = defaultFlg;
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
