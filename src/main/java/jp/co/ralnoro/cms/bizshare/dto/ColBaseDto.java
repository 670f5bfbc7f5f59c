package jp.co.ralnoro.cms.bizshare.dto;

import java.io.Serializable;

/**
 * 基本列マスタDTO（テーブル m_col_base）
 *
 */
public class ColBaseDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 列ID（B+5桁） */
	private String colId;

	/** 基本列名 */
	private String baseName;

	/** 対応するコンテンツテーブル（t_contents）の列名 */
	private String baseColumn;

	/**
	 * コンストラクタ
	 */
	public ColBaseDto() {
	}

	/**
	 * @return 列ID（B+5桁）
	 */
	public String getColId() {
		return colId;
	}

	/**
	 * @param colId 列ID（B+5桁）
	 */
	public void setColId(String colId) {
		this.colId = colId;
	}

	/**
	 * @return 基本列名
	 */
	public String getBaseName() {
		return baseName;
	}

	/**
	 * @param baseName 基本列名
	 */
	public void setBaseName(String baseName) {
		this.baseName = baseName;
	}

	/**
	 * @return 対応するコンテンツテーブル（t_contents）の列名
	 */
	public String getBaseColumn() {
		return baseColumn;
	}

	/**
	 * @param baseColumn 対応するコンテンツテーブル（t_contents）の列名
	 */
	public void setBaseColumn(String baseColumn) {
		this.baseColumn = baseColumn;
	}

}
