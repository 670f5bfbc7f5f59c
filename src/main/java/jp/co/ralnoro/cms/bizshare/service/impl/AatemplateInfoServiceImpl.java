/*
 * Implements the template meta item service as direct pass-throughs to statements in the
 * AatemplateInfo namespace, each run through the shared SqlSessionTemplate.
 */
package jp.co.ralnoro.cms.bizshare.service.impl;

import java.util.List;

import jp.co.ralnoro.cms.bizshare.dto.AaTemplateInfoDto;
import jp.co.ralnoro.cms.bizshare.service.AatemplateInfoService;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * テンプレートのメタ情報項目サービス
 *
 */
@Service
public class AatemplateInfoServiceImpl implements AatemplateInfoService {

	@Autowired
	private SqlSessionTemplate sqlSession;

	public List<AaTemplateInfoDto> selectByMetaId(String metaId) {
		return sqlSession.selectList("AatemplateInfo.selectByMetaId", metaId);
	}

	public List<AaTemplateInfoDto> templateById(String templateId) {
		return sqlSession.selectList("AatemplateInfo.templateById", templateId);
	}

	public int countContentsMeta(AaTemplateInfoDto aaTemplateInfoDto) {
		// The count comes back from MyBatis as an object and is unboxed to the int return type
		// here.
		return sqlSession.selectOne("AatemplateInfo.countContentsMeta", aaTemplateInfoDto);
	}

	public void deleteTemplateInfo(String templateId) {
		// Removes every meta item row for the given template ID in one statement, not a single
		// item.
		sqlSession.delete("AatemplateInfo.deleteTemplateInfo", templateId);
	}

	public void aaTemplateInfoRegister(AaTemplateInfoDto aaTemplateInfoDto) {
		sqlSession.insert("AatemplateInfo.aaTemplateInfoRegister", aaTemplateInfoDto);
	}

}
