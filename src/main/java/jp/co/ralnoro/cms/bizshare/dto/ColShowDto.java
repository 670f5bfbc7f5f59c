package jp.co.ralnoro.cms.bizshare.dto;

import java.io.Serializable;

/**
 * 一覧・Excel出力の表示列DTO
 *
 */
public class ColShowDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 列ID（基本列:B+5桁、メタ情報列:メタ情報ID） */
	private String colId;

	/** 列名 */
	private String colName;

	/** 列種別（1:基本列 2:メタ情報列） */
	private String colKind;

	/** 基本列の場合、対応するコンテンツテーブルの列名 */
	private String baseColumn;

	/** 表示順 */
	private int order;

	/** 一覧列幅 */
	private int colLength;

	/** Excel列幅 */
	private int excelLength;

	/**
	 * コンストラクタ
	 */
	public ColShowDto() {
	}

	/**
	 * @return 列ID（基本列:B+5桁、メタ情報列:メタ情報ID）
	 */
	public String getColId() {
		return colId;
	}

	/**
	 * @param colId 列ID（基本列:B+5桁、メタ情報列:メタ情報ID）
	 */
	public void setColId(String colId) {
		this.colId = colId;
	}

	/**
	 * @return 列名
	 */
	public String getColName() {
		return colName;
	}

	/**
	 * @param colName 列名
	 */
	public void setColName(String colName) {
		this.colName = colName;
	}

	/**
	 * @return 列種別（1:基本列 2:メタ情報列）
	 */
	public String getColKind() {
		return colKind;
	}

	/**
	 * @param colKind 列種別（1:基本列 2:メタ情報列）
	 */
	public void setColKind(String colKind) {
		this.colKind = colKind;
	}

	/**
	 * @return 基本列の場合、対応するコンテンツテーブルの列名
	 */
	public String getBaseColumn() {
		return baseColumn;
	}

	/**
	 * @param baseColumn 基本列の場合、対応するコンテンツテーブルの列名
	 */
	public void setBaseColumn(String baseColumn) {
		this.baseColumn = baseColumn;
	}

	/**
	 * @return 表示順
	 */
	public int getOrder() {
		return order;
	}

	/**
	 * @param order 表示順
	 */
	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * @return 一覧列幅
	 */
	public int getColLength() {
		return colLength;
	}

	/**
	 * @param colLength 一覧列幅
	 */
	public void setColLength(int colLength) {
		this.colLength = colLength;
	}

	/**
	 * @return Excel列幅
	 */
	public int getExcelLength() {
		return excelLength;
	}

	/**
	 * @param excelLength Excel列幅
	 */
	public void setExcelLength(int excelLength) {
		this.excelLength = excelLength;
	}

}
