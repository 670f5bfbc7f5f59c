/*
 * Implements the template service by forwarding each method to a statement in the Aatemplate
 * namespace through the shared SqlSessionTemplate, returning row counts only where the interface
 * asks for them.
 */
package jp.co.ralnoro.cms.bizshare.service.impl;

import java.util.List;

import jp.co.ralnoro.cms.bizshare.dto.AaTemplateDto;
import jp.co.ralnoro.cms.bizshare.service.AatemplateService;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * テンプレートサービス
 *
 */
@Service
public class AatemplateServiceImpl implements AatemplateService {

	@Autowired
	private SqlSessionTemplate sqlSession;

	public List<AaTemplateDto> templateList() {
		return sqlSession.selectList("Aatemplate.templateList");
	}

	public AaTemplateDto templateByName(String templateName) {
		return sqlSession.selectOne("Aatemplate.templateByName", templateName);
	}

	public int updateTemplateComment(AaTemplateDto aaTemplateDto) {
		return sqlSession.update("Aatemplate.updateTemplateComment", aaTemplateDto);
	}

	public void clearDefaultTemplate() {
		// Runs with no parameter object, so the statement applies to all templates rather than
		// one.
		sqlSession.update("Aatemplate.clearDefaultTemplate");
	}

	public void setDefaultTemplate(AaTemplateDto aaTemplateDto) {
		// Runs as a separate statement from clearDefaultTemplate; this class does not call the two
		// together, so pairing them is left to the caller.
		sqlSession.update("Aatemplate.setDefaultTemplate", aaTemplateDto);
	}

	public void deleteTemplate(String templateId) {
		sqlSession.delete("Aatemplate.deleteTemplate", templateId);
	}

	public void aaTemplateRegister(AaTemplateDto aaTemplateDto) {
		sqlSession.insert("Aatemplate.aaTemplateRegister", aaTemplateDto);
	}

}
