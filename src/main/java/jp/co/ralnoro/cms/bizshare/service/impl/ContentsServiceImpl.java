package jp.co.ralnoro.cms.bizshare.service.impl;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.ralnoro.cms.bizshare.dto.AaMetaDto;
import jp.co.ralnoro.cms.bizshare.dto.ColBaseDto;
import jp.co.ralnoro.cms.bizshare.dto.ColShowDto;
import jp.co.ralnoro.cms.bizshare.dto.ContentsDto;
import jp.co.ralnoro.cms.bizshare.dto.ContentsInfoDto;
import jp.co.ralnoro.cms.bizshare.dto.ContentsMetaDto;
import jp.co.ralnoro.cms.bizshare.dto.MetaDto;
import jp.co.ralnoro.cms.bizshare.dto.MetaMstInfoDto;
import jp.co.ralnoro.cms.bizshare.service.ContentsService;

import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * コンテンツサービス
 *
 */
@Service
public class ContentsServiceImpl implements ContentsService {

	@Autowired
	private SqlSessionTemplate sqlSession;

	public int selectContentsCount() {
		return sqlSession.selectOne("Contents.selectContentsCount");
	}

	public List<ContentsDto> selectcontentaudios(String audioId) {
		return sqlSession.selectList("Contents.selectcontentaudios", audioId);
	}

	public List<ContentsDto> selectcontentemplateId(String templateId) {
		return sqlSession.selectList("Contents.selectcontentemplateId", templateId);
	}

	public List<ContentsDto> selectcontentcontentsId(String contentsId) {
		return sqlSession.selectList("Contents.selectcontentcontentsId", contentsId);
	}

	public List<ColBaseDto> queryPramInfos() {
		throw new UnsupportedOperationException(); // TODO
	}

	public List<MetaDto> queryMetas() {
		throw new UnsupportedOperationException(); // TODO
	}

	public List<ColShowDto> queryExcelInfos() {
		throw new UnsupportedOperationException(); // TODO
	}

	public List<ColShowDto> queryColList() {
		throw new UnsupportedOperationException(); // TODO
	}

	public List<String> getAllColList() {
		throw new UnsupportedOperationException(); // TODO
	}

	public MetaDto queryMetaById(String metaId) {
		throw new UnsupportedOperationException(); // TODO
	}

	public List<MetaMstInfoDto> queryOptions(String metaId) {
		throw new UnsupportedOperationException(); // TODO
	}

	public List<LinkedHashMap<String, Object>> searchContentInfo(Map<String, Object> paramMap) {
		throw new UnsupportedOperationException(); // TODO
	}

	public Long searchContentInfoCount(Map<String, Object> paramMap) {
		throw new UnsupportedOperationException(); // TODO
	}

	public SXSSFWorkbook exportExcel(Map<String, Object> paramMap) {
		throw new UnsupportedOperationException(); // TODO
	}

	public ContentsDto getContentsInfoById(String contentsId) {
		throw new UnsupportedOperationException(); // TODO
	}

	public List<ContentsInfoDto> getContentsMetaByCid(String contentsId) {
		throw new UnsupportedOperationException(); // TODO
	}

	public ContentsMetaDto getMetaValueByCid(String contentsId) {
		throw new UnsupportedOperationException(); // TODO
	}

	public List<AaMetaDto> getMetaByTemplateId(String templateId) {
		throw new UnsupportedOperationException(); // TODO
	}

	public List<MetaMstInfoDto> getMetaMstInfoListByMetaId(String metaMstId) {
		throw new UnsupportedOperationException(); // TODO
	}

	public String getContentsDetailId() {
		throw new UnsupportedOperationException(); // TODO
	}

	public String saveContentsDetail(ContentsDto contentsDto, String[] metaId, String[] metaValue, String aaFileName, String aaWorkName) {
		throw new UnsupportedOperationException(); // TODO
	}

	public void updateByContentsId(ContentsDto contentsDto, String[] metaId, String[] metaValue, String aaFileName, String aaWorkName) {
		throw new UnsupportedOperationException(); // TODO
	}

	public int deleteByContentsId(String contentsId) {
		throw new UnsupportedOperationException(); // TODO
	}

	public int updateUploadTime(ContentsDto contentsDto) {
		throw new UnsupportedOperationException(); // TODO
	}

}
