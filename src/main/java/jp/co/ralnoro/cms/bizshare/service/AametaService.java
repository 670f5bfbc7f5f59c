package jp.co.ralnoro.cms.bizshare.service;

import java.util.List;

import jp.co.ralnoro.cms.bizshare.dto.AaMetaDto;

/**
 * メタ情報（ソース）サービス
 *
 */
public interface AametaService {

	/** メタ情報IDでメタ情報を取得する。 */
	AaMetaDto metaById(String metaId);

	/** 指定した参照マスタを使用するメタ情報一覧を取得する。 */
	List<AaMetaDto> metaByMetaMstId(String metaMstId);

	/** メタ情報を削除する。 */
	void deleteByMetaId(String metaId);

	/** メタ情報名でメタ情報を取得する。 */
	AaMetaDto selectAaMeta(String metaName);

	/** メタ情報を登録する。 */
	void aaMetaRegister(AaMetaDto aaMetaDto);

	/** メタ情報を更新し、更新件数を返す。 */
	int updateMeta(AaMetaDto aaMetaDto);

	/** メタ情報一覧を取得する。 */
	List<AaMetaDto> metaList();

}
