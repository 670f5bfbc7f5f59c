package jp.co.ralnoro.cms.bizshare.service;

import java.util.List;

import jp.co.ralnoro.cms.bizshare.dto.AaTemplateDto;

/**
 * テンプレートサービス
 *
 */
public interface AatemplateService {

	/** テンプレート一覧を取得する。 */
	List<AaTemplateDto> templateList();

	/** テンプレート名でテンプレートを取得する。 */
	AaTemplateDto templateByName(String templateName);

	/** テンプレートのテンプレート名・説明を更新し、更新件数を返す。 */
	int updateTemplateComment(AaTemplateDto aaTemplateDto);

	/** すべてのテンプレートのデフォルトフラグを解除する。 */
	void clearDefaultTemplate();

	/** 指定したテンプレートをデフォルトに設定する。 */
	void setDefaultTemplate(AaTemplateDto aaTemplateDto);

	/** テンプレートを削除する。 */
	void deleteTemplate(String templateId);

	/** テンプレートを登録する。 */
	void aaTemplateRegister(AaTemplateDto aaTemplateDto);

}
