package jp.co.ralnoro.cms.bizshare.service;

import java.util.List;

import jp.co.ralnoro.cms.bizshare.dto.MetaMstDto;

/**
 * 参照マスタサービス
 *
 */
public interface MetaMstService {

	/** 参照マスタ名で参照マスタを取得する。 */
	MetaMstDto selectAaMetaMst(String metaMstName);

	/** 参照マスタを削除する。 */
	void deleteMetaMst(String metaMstId);

	/** 参照マスタを登録する。 */
	void aaMetaMstRegister(MetaMstDto metaMstDto);

	/** 参照マスタを更新し、更新件数を返す。 */
	int updateMetaMst(MetaMstDto metaMstDto);

	/** 参照マスタ一覧を取得する。 */
	List<MetaMstDto> metaMstList();

	/** 参照マスタIDで参照マスタを取得する。 */
	MetaMstDto selectAaMetaMstById(String metaMstId);

}
