package jp.co.ralnoro.cms.bizshare.service;

import java.util.List;

import jp.co.ralnoro.cms.bizshare.dto.MetaMstInfoDto;

/**
 * 参照マスタの選択肢サービス
 *
 */
public interface MetaMstInfoService {

	/** 参照マスタIDで選択肢一覧を取得する。 */
	List<MetaMstInfoDto> selectMetaMstInfo(String metaMstId);

	/** 参照マスタIDで選択肢を削除する。 */
	void deleteMetaMstInfo(String metaMstId);

	/** 選択肢を登録する。 */
	void aaMetaMstInfoRegister(MetaMstInfoDto metaMstInfoDto);

}
