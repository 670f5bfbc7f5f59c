/*
 * Serves the contents screens: lookups and column lists go straight to Contents and ContentsDetail
 * statements, while search and Excel export first resolve the sort column into the caller's
 * parameter map. exportExcel streams every matching row into a workbook through a result handler
 * instead of loading a page. Saving creates the contents folder, moves any uploaded thumbnail out
 * of the work folder, stamps audit fields, writes the contents row and then its meta values;
 * updating rewrites the row and replaces the whole meta value set.
 */
package jp.co.ralnoro.cms.bizshare.service.impl;

import java.io.File;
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
import jp.co.ralnoro.cms.core.def.SystemConfig;
import jp.co.ralnoro.cms.core.exception.SystemException;
import jp.co.ralnoro.cms.core.logger.LoggerInfo;
import jp.co.ralnoro.cms.core.logger.LoggerUtils;
import jp.co.ralnoro.cms.core.util.DateUtils;
import jp.co.ralnoro.cms.web.def.WebConstants;
import jp.co.ralnoro.cms.web.dto.contents.DetailSearchDto;

import org.apache.commons.lang.StringUtils;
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

	/**
	 * Shared by every method; all statements in this class go through this one template.
	 */
	@Autowired
	private SqlSessionTemplate sqlSession;

	public int selectContentsCount() {
		return sqlSession.selectOne("Contents.selectContentsCount");
	}

	public List<ContentsDto> selectContentsByAudioId(String audioId) {
		return sqlSession.selectList("Contents.selectContentsByAudioId", audioId);
	}

	public List<ContentsDto> selectContentsByTemplateId(String templateId) {
		return sqlSession.selectList("Contents.selectContentsByTemplateId", templateId);
	}

	public List<ContentsDto> selectContentsById(String contentsId) {
		// Same statement as getContentsInfoById, but read as a list so an absent ID yields an
		// empty list instead of null.
		return sqlSession.selectList("Contents.selectContentsById", contentsId);
	}

	public List<ColBaseDto> queryParamInfos() {
		return sqlSession.selectList("Contents.queryParamInfos");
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
		// Mutates the caller's map before the query, so sortColumn stays in it afterwards.
		putSortColumn(paramMap);
		return sqlSession.selectList("Contents.searchContentInfo", paramMap);
	}

	/** 並び順の列が基本列なら、その t_contents の列名を sortColumn に置く（メタ情報列はメタ情報IDのまま並べる）。 */
	private void putSortColumn(Map<String, Object> paramMap) {
		// Requires a DetailSearchDto under the "detailSearchDto" key; any other type fails the
		// cast.
		String sortField = ((DetailSearchDto) paramMap.get("detailSearchDto")).getSortFiled();
		// Re-queries the base column list on each call; the loop does not stop at a match, so the
		// last matching entry wins, and with no match any sortColumn already in the map is left as
		// it was.
		for (ColBaseDto base : queryParamInfos()) {
			// Compared from the column side, so a null sort field simply matches nothing.
			if (base.getColId().equals(sortField)) {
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
		// Built from the Excel column list rather than from infoArr, so columns follow the display
		// order and selected IDs that are not Excel columns are dropped.
		final List<ColShowDto> colList = new ArrayList<ColShowDto>();
		for (ColShowDto col : queryExcelInfos()) {
			if (infos.contains(col.getColId())) {
				colList.add(col);
			}
		}
		// Keeps only the last 100 rows in memory and flushes older ones to temporary storage, so
		// large results do not have to fit in the heap.
		SXSSFWorkbook workbook = new SXSSFWorkbook(100);
		final Sheet sheet = workbook.createSheet("検索結果一覧");
		Row header = sheet.createRow(0);
		for (int i = 0; i < colList.size(); i++) {
			header.createCell(i).setCellValue(colList.get(i).getColName());
			// Widths are in 1/256 of a character and Excel caps a column at 255 characters; an
			// excel length of 300 gives 255 * 256 = 65280.
			sheet.setColumnWidth(i, Math.min(colList.get(i).getExcelLength(), 255) * 256);
		}
		// 検索結果をページに分けずに1行ずつ書き出す
		paramMap.put("titleList", colList);
		putSortColumn(paramMap);
		// With a ResultHandler no list is built; handleResult runs once per fetched row as it
		// arrives.
		sqlSession.select("Contents.searchContentInfo", paramMap, new ResultHandler<Map<String, Object>>() {
			public void handleResult(ResultContext<? extends Map<String, Object>> context) {
				// The result count is 1 for the first row, so data starts at sheet row 1, directly
				// under header row 0.
				Row row = sheet.createRow(context.getResultCount());
				for (int i = 0; i < colList.size(); i++) {
					ColShowDto col = colList.get(i);
					// Columns of kind "2" are read from the row map by their column ID; every
					// other kind is read by its base column name.
					Object value = context.getResultObject().get("2".equals(col.getColKind()) ? col.getColId() : col.getBaseColumn());
					// Null values become empty cells and every value is written as text.
					row.createCell(i).setCellValue(value == null ? "" : value.toString());
				}
			}
		});
		// The caller has to write the workbook out and dispose of its temporary files.
		return workbook;
	}

	public ContentsDto getContentsInfoById(String contentsId) {
		return sqlSession.selectOne("Contents.selectContentsById", contentsId);
	}

	public List<ContentsInfoDto> getContentsMetaByCid(String contentsId) {
		return sqlSession.selectList("ContentsDetail.getContentsMetaByCid", contentsId);
	}

	public ContentsMetaDto getMetaValueByCid(String contentsId) {
		return sqlSession.selectOne("ContentsDetail.getMetaValueByCid", contentsId);
	}

	public List<AaMetaDto> getMetaByTemplateId(String templateId) {
		return sqlSession.selectList("ContentsDetail.getMetaByTemplateId", templateId);
	}

	public List<MetaMstInfoDto> getMetaMstInfoListByMetaMstId(String metaMstId) {
		return sqlSession.selectList("MetaMstInfo.selectMetaMstInfo", metaMstId);
	}

	public String getNewContentsId() {
		return sqlSession.selectOne("ContentsDetail.getNewContentsId");
	}

	public String saveContentsDetail(ContentsDto contentsDto, String[] metaId, String[] metaValue, String aaFileName, String aaWorkName) {
		// One timestamp is taken so the create and update times on the new row are identical.
		String now = DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss");
		// コンテンツのフォルダを作成する
		new File(getContentsPath(contentsDto.getContentsId())).mkdirs();
		// Runs before the insert because it sets the thumbnail file name on the DTO that the
		// insert stores.
		moveThumbnail(contentsDto, aaFileName, aaWorkName);
		// The thread's logger context may be unset, in which case the create and update users are
		// stored as null.
		LoggerInfo loggerInfo = LoggerUtils.loggerInfoContext.get();
		contentsDto.setCreateUserId(loggerInfo == null ? null : loggerInfo.getUserId());
		contentsDto.setCreateDatetime(now);
		contentsDto.setUpdateUserId(contentsDto.getCreateUserId());
		contentsDto.setUpdateDatetime(now);
		sqlSession.insert("ContentsDetail.insertContents", contentsDto);
		// Meta values go in after the contents row, each keyed by the DTO's contents ID.
		insertContentsMeta(contentsDto.getContentsId(), metaId, metaValue);
		return contentsDto.getContentsId();
	}

	public void updateByContentsId(ContentsDto contentsDto, String[] metaId, String[] metaValue, String aaFileName, String aaWorkName) {
		// Only the update time is set here; the update user is whatever the caller put on the DTO.
		contentsDto.setUpdateDatetime(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
		moveThumbnail(contentsDto, aaFileName, aaWorkName);
		sqlSession.update("ContentsDetail.updateByContentsId", contentsDto);
		// Delete-then-insert replaces the full meta value set; a null metaId array leaves the
		// contents with no meta values.
		sqlSession.delete("ContentsDetail.deleteContentsMeta", contentsDto.getContentsId());
		insertContentsMeta(contentsDto.getContentsId(), metaId, metaValue);
	}

	public int deleteByContentsId(String contentsId) {
		// Meta values are deleted before the contents row, and the returned count covers only
		// contents rows.
		sqlSession.delete("ContentsDetail.deleteContentsMeta", contentsId);
		return sqlSession.delete("ContentsDetail.deleteByContentsId", contentsId);
	}

	public int updateUploadTime(ContentsDto contentsDto) {
		return sqlSession.update("ContentsDetail.updateUploadTime", contentsDto);
	}

	/**
	 * コンテンツのフォルダのパスを返す。
	 */
	private String getContentsPath(String contentsId) {
		// For example root R, contents folder F and ID 123 give R/F/123 with the platform
		// separator.
		return SystemConfig.getRootDir() + File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator + contentsId;
	}

	/**
	 * 作業フォルダ（aa_work）にアップロードされた画像を、元のファイル名でコンテンツのサムネイルフォルダへ移す。
	 */
	private void moveThumbnail(ContentsDto contentsDto, String aaFileName, String aaWorkName) {
		// Both names are required; if either is empty the existing thumbnail and the DTO's
		// thumbnail field are left untouched.
		if (StringUtils.isEmpty(aaWorkName) || StringUtils.isEmpty(aaFileName)) {
			return;
		}
		File dir = new File(getContentsPath(contentsDto.getContentsId()) + File.separator + "thumbnail");
		// 以前のサムネイルを削除する
		File[] oldFiles = dir.listFiles();
		if (oldFiles != null) {
			for (File oldFile : oldFiles) {
				oldFile.delete();
			}
		}
		dir.mkdirs();
		// getName keeps only the last path part, so "a/b/pic.png" is stored as "pic.png".
		String fileName = new File(aaFileName).getName();
		// The work name is reduced to its last path part too, so only files directly in the work
		// folder are picked up.
		File workFile = new File(SystemConfig.getRootDir() + File.separator + WebConstants.FOLDER_NAME_AA_WORK + File.separator + new File(aaWorkName).getName());
		if (!workFile.renameTo(new File(dir, fileName))) {
			throw new SystemException("サムネイルを移動できません: " + workFile.getPath());
		}
		// Set only after the move succeeds, so the stored name always refers to a file that was
		// moved.
		contentsDto.setThumbnail(fileName);
	}

	/**
	 * コンテンツのメタ情報値を登録する。
	 */
	private void insertContentsMeta(String contentsId, String[] metaId, String[] metaValue) {
		// No meta IDs means nothing is inserted.
		if (metaId == null) {
			return;
		}
		// metaValue is read by the same index, so it must be at least as long as metaId or
		// indexing fails.
		for (int i = 0; i < metaId.length; i++) {
			ContentsMetaDto metaDto = new ContentsMetaDto();
			metaDto.setContentsId(contentsId);
			metaDto.setMetaId(metaId[i]);
			metaDto.setValue(metaValue[i]);
			sqlSession.insert("ContentsDetail.insertContentsMeta", metaDto);
		}
	}

}
