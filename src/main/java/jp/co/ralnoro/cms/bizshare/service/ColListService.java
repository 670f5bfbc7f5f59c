package jp.co.ralnoro.cms.bizshare.service;

import java.util.List;

import jp.co.ralnoro.cms.bizshare.dto.ColListDto;

/**
 * 列マスタサービス
 *
 */
public interface ColListService {

	/** 列マスタを更新する。 */
	void updateColList(ColListDto colListDto);

	/** 列マスタ一覧を表示順で取得する。 */
	List<ColListDto> colList();

	/** 列IDで列の表示順を取得する（列がない場合はnull）。 */
	Integer selectColListOrd(String colId);

	/** 列マスタを削除する。 */
	void deleteColList(String colId);

	/** 指定した表示順より後ろの列一覧を取得する。 */
	List<ColListDto> selectColListAfter(int order);

	/** 表示順の最大値を取得する。 */
	int colListMax();

	/** 列マスタを登録する。 */
	void colListRegister(ColListDto colListDto);

}
