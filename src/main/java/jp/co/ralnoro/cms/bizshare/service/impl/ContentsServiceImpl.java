package jp.co.ralnoro.cms.bizshare.service.impl;

import java.util.ArrayList;
import java.util.Arrays;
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
import jp.co.ralnoro.cms.web.dto.contents.DetailSearchDto;

import org.apache.ibatis.session.ResultContext;
import org.apache.ibatis.session.ResultHandler;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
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
		return sqlSession.selectList("Contents.queryPramInfos");
	}

	public List<MetaDto> queryMetas() {
		return sqlSession.selectList("Contents.queryMetas");
	}

	public List<ColShowDto> queryExcelInfos() {
		return sqlSession.selectList("Contents.queryExcelInfos");
	}

	public List<ColShowDto> queryColList() {
		return sqlSession.selectList("Contents.queryColList");
	}

	public List<String> getAllColList() {
		return sqlSession.selectList("Contents.getAllColList");
	}

	public MetaDto queryMetaById(String metaId) {
		return sqlSession.selectOne("Contents.queryMetaById", metaId);
	}

	public List<MetaMstInfoDto> queryOptions(String metaId) {
		return sqlSession.selectList("Contents.queryOptions", metaId);
	}

	public List<LinkedHashMap<String, Object>> searchContentInfo(Map<String, Object> paramMap) {
		putSortColumn(paramMap);
		return sqlSession.selectList("Contents.searchContentInfo", paramMap);
	}

	/** 並び順の列が基本列なら、その t_contents の列名を sortColumn に置く（メタ情報列はメタ情報IDのまま並べる）。 */
	private void putSortColumn(Map<String, Object> paramMap) {
		String sortFiled = ((DetailSearchDto) paramMap.get("detailSearchDto")).getSortFiled();
		for (ColBaseDto base : queryPramInfos()) {
			if (base.getColId().equals(sortFiled)) {
				paramMap.put("sortColumn", base.getBaseColumn());
			}
		}
	}

	public Long searchContentInfoCount(Map<String, Object> paramMap) {
		return sqlSession.selectOne("Contents.searchContentInfoCount", paramMap);
	}

	public SXSSFWorkbook exportExcel(Map<String, Object> paramMap) {
		// 選択された出力項目をExcel列の表示順で並べる
		List<String> infos = Arrays.asList((String[]) paramMap.get("infoArr"));
		final List<ColShowDto> colList = new ArrayList<ColShowDto>();
		for (ColShowDto col : queryExcelInfos()) {
			if (infos.contains(col.getColId())) {
				colList.add(col);
			}
		}
		SXSSFWorkbook workbook = new SXSSFWorkbook(100);
		final Sheet sheet = workbook.createSheet("検索結果一覧");
		Row header = sheet.createRow(0);
		for (int i = 0; i < colList.size(); i++) {
			header.createCell(i).setCellValue(colList.get(i).getColName());
			sheet.setColumnWidth(i, Math.min(colList.get(i).getExcelLength(), 255) * 256);
		}
		// 検索結果をページに分けずに1行ずつ書き出す
		paramMap.put("titleList", colList);
		putSortColumn(paramMap);
		sqlSession.select("Contents.searchContentInfo", paramMap, new ResultHandler<Map<String, Object>>() {
			public void handleResult(ResultContext<? extends Map<String, Object>> context) {
				Row row = sheet.createRow(context.getResultCount());
				for (int i = 0; i < colList.size(); i++) {
					ColShowDto col = colList.get(i);
					Object value = context.getResultObject().get("2".equals(col.getColKind()) ? col.getColId() : col.getBaseColumn());
					row.createCell(i).setCellValue(value == null ? "" : value.toString());
				}
			}
		});
		return workbook;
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
