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

	public List<AaTemplateInfoDto> selectMetaId(String metaId) {
		return sqlSession.selectList("AatemplateInfo.selectMetaId", metaId);
	}

	public List<AaTemplateInfoDto> templateById(String templateId) {
		return sqlSession.selectList("AatemplateInfo.templateById", templateId);
	}

	public int countcm(AaTemplateInfoDto aaTemplateInfoDto) {
		return sqlSession.selectOne("AatemplateInfo.countcm", aaTemplateInfoDto);
	}

	public void deleteTpInfo(String templateId) {
		sqlSession.delete("AatemplateInfo.deleteTpInfo", templateId);
	}

	public void aaTemplateRegister(AaTemplateInfoDto aaTemplateInfoDto) {
		sqlSession.insert("AatemplateInfo.aaTemplateRegister", aaTemplateInfoDto);
	}

}
