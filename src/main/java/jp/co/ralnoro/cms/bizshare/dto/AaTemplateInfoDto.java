package jp.co.ralnoro.cms.bizshare.dto;

import java.io.Serializable;
import java.util.List;

/**
 * テンプレートのメタ情報項目DTO（テーブル m_aa_template_info）
 *
 */
public class AaTemplateInfoDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** テンプレートID */
	private String templateId;

	/** メタ情報ID（画面とのやり取りではメタ情報名） */
	private String metaId;

	/** 使用区分（1:コンテンツで使用中 0:未使用、画面用） */
	private String code;

	/** 選択可能なメタ情報一覧（画面用） */
	private List<AaMetaDto> slist;

	/**
	 * コンストラクタ
	 */
	public AaTemplateInfoDto() {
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
	 * @return メタ情報ID（画面とのやり取りではメタ情報名）
	 */
	public String getMetaId() {
		return metaId;
	}

	/**
	 * @param metaId メタ情報ID（画面とのやり取りではメタ情報名）
	 */
	public void setMetaId(String metaId) {
		this.metaId = metaId;
	}

	/**
	 * @return 使用区分（1:コンテンツで使用中 0:未使用、画面用）
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code 使用区分（1:コンテンツで使用中 0:未使用、画面用）
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return 選択可能なメタ情報一覧（画面用）
	 */
	public List<AaMetaDto> getSlist() {
		return slist;
	}

	/**
	 * @param slist 選択可能なメタ情報一覧（画面用）
	 */
	public void setSlist(List<AaMetaDto> slist) {
		this.slist = slist;
	}

}
