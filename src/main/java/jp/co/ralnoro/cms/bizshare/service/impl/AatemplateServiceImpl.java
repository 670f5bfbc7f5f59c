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

	public AaTemplateDto templateName(String templateName) {
		return sqlSession.selectOne("Aatemplate.templateName", templateName);
	}

	public int updateTemplateComment(AaTemplateDto aaTemplateDto) {
		return sqlSession.update("Aatemplate.updateTemplateComment", aaTemplateDto);
	}

	public void updateTemplate1() {
		sqlSession.update("Aatemplate.updateTemplate1");
	}

	public void updateTemplate2(AaTemplateDto aaTemplateDto) {
		sqlSession.update("Aatemplate.updateTemplate2", aaTemplateDto);
	}

	public void delecTemplate(String templateId) {
		sqlSession.delete("Aatemplate.delecTemplate", templateId);
	}

	public void AaTemplateRegister(AaTemplateDto aaTemplateDto) {
		sqlSession.insert("Aatemplate.AaTemplateRegister", aaTemplateDto);
	}

}
