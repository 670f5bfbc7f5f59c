package jp.co.ralnoro.cms.bizshare.dto;

import java.io.Serializable;

/**
 * 列マスタDTO（テーブル m_col_list）
 *
 */
public class ColListDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 列ID（基本列:B+5桁、メタ情報列:メタ情報ID） */
	private String colId;

	/** 列名（画面用） */
	private String colName;

	/** 列種別（1:基本列 2:メタ情報列） */
	private String colKind;

	/** 表示順 */
	private int order;

	/** 一覧表示フラグ（1:表示 0:非表示） */
	private String listFlg;

	/** Excel出力フラグ（1:出力 0:出力しない） */
	private String excelFlg;

	/** 一覧列幅 */
	private int colLength;

	/** Excel列幅 */
	private int excelLength;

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
	public ColListDto() {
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
	 * @return 列名（画面用）
	 */
	public String getColName() {
		return colName;
	}

	/**
	 * @param colName 列名（画面用）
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
	 * @return 一覧表示フラグ（1:表示 0:非表示）
	 */
	public String getListFlg() {
		return listFlg;
	}

	/**
	 * @param listFlg 一覧表示フラグ（1:表示 0:非表示）
	 */
	public void setListFlg(String listFlg) {
		this.listFlg = listFlg;
	}

	/**
	 * @return Excel出力フラグ（1:出力 0:出力しない）
	 */
	public String getExcelFlg() {
		return excelFlg;
	}

	/**
	 * @param excelFlg Excel出力フラグ（1:出力 0:出力しない）
	 */
	public void setExcelFlg(String excelFlg) {
		this.excelFlg = excelFlg;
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
