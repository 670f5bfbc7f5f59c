package jp.co.ralnoro.cms.bizshare.dto;

import java.io.Serializable;

/**
 * コンテンツメタ情報値DTO（テーブル t_contents_meta）
 *
 */
public class ContentsMetaDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** コンテンツID */
	private String contentsId;

	/** メタ情報ID */
	private String metaId;

	/** メタ情報値 */
	private String value;

	/**
	 * コンストラクタ
	 */
	public ContentsMetaDto() {
	}

	/**
	 * @return コンテンツID
	 */
	public String getContentsId() {
		return contentsId;
	}

	/**
	 * @param contentsId コンテンツID
	 */
	public void setContentsId(String contentsId) {
		this.contentsId = contentsId;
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
	 * @return メタ情報値
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value メタ情報値
	 */
	public void setValue(String value) {
		this.value = value;
	}

}
