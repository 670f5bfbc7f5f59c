package jp.co.ralnoro.cms.bizshare.service;

import java.util.List;

import jp.co.ralnoro.cms.bizshare.dto.AaTemplateInfoDto;

/**
 * テンプレートのメタ情報項目サービス
 *
 */
public interface AatemplateInfoService {

	/** 指定したメタ情報を使用するテンプレートのメタ情報項目一覧を取得する。 */
	List<AaTemplateInfoDto> selectByMetaId(String metaId);

	/** テンプレートIDでテンプレートのメタ情報項目一覧を取得する。 */
	List<AaTemplateInfoDto> templateById(String templateId);

	/** テンプレートのメタ情報項目を使用しているコンテンツの件数を取得する。 */
	int countContentsMeta(AaTemplateInfoDto aaTemplateInfoDto);

	/** テンプレートIDでテンプレートのメタ情報項目を削除する。 */
	void deleteTemplateInfo(String templateId);

	/** テンプレートのメタ情報項目を登録する。 */
	void aaTemplateInfoRegister(AaTemplateInfoDto aaTemplateInfoDto);

}
