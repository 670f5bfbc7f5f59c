/*
 * Exercises the contents search action end to end: screen initialization, search with sorting and
 * paging, each search condition, error messages, the JSON answers for meta details and ID checks,
 * and Excel export. The @Before method adds metadata, column settings, three contents and a
 * reference user on top of the data that CmsTestCase reloads, then logs in as admin. Paging,
 * getcount and excelExport rely on the search conditions kept in the session between run calls.
 * listMax is set as a system property, which SystemConfig prefers on every read.
 */
package jp.co.ralnoro.cms.web.action.contents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.ralnoro.cms.bizshare.dto.ColShowDto;
import jp.co.ralnoro.cms.web.CmsTestCase;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

public class ContentsActionTest extends CmsTestCase {

	private static final String SEARCH = "/contents/Contents!searchDetail.action";

	/** 選択メタ M00001（参照マスタ 赤/青）と文字メタ M00002、アクセスレベル 1/2/3 のコンテンツ C001..C003、参照ユーザ ref を置く。 */
	@Before
	public void insertContents() {
		jdbc.update("INSERT INTO m_meta_mst (meta_mst_id, meta_mst_name) VALUES ('MM1', '色')");
		jdbc.update("INSERT INTO m_meta_mst_info (meta_mst_id, value) VALUES ('MM1', '赤'), ('MM1', '青')");
		jdbc.update("INSERT INTO m_aa_meta (meta_id, meta_name, data_type, meta_mst_id) VALUES"
				+ " ('M00001', 'ジャンル', '1', 'MM1'), ('M00002', '作曲者', '0', NULL)");
		// M00001 has list_flg '1' and M00002 has '0', so only the genre appears in the result
		// list. Both have excel_flg '1', so both can be exported, and their order values 7 and 8
		// place them after B00001..B00006 in the expected lists.
		jdbc.update("INSERT INTO m_col_list (col_id, col_kind, `order`, list_flg, excel_flg, col_length, excel_length) VALUES"
				+ " ('M00001', '2', 7, '1', '1', 100, 20), ('M00002', '2', 8, '0', '1', 100, 20)");
		// C003 has access level 3, no contents_key and no meta rows, so its meta columns are empty
		// when sorting and exporting.
		jdbc.update("INSERT INTO t_contents (contents_id, title, contents_date, audio_kind, access_auth, comment, contents_key) VALUES"
				+ " ('C001', 'Beta', '2024-01-10', '1', '1', 'first', 'k1 piano'),"
				+ " ('C002', 'Alpha', '2024-02-10', '2', '2', 'second', 'k2'),"
				+ " ('C003', 'Gamma', '2024-03-10', '0', '3', 'third', NULL)");
		jdbc.update("INSERT INTO t_contents_meta (contents_id, meta_id, value) VALUES"
				+ " ('C001', 'M00001', '赤'), ('C002', 'M00001', '青'), ('C001', 'M00002', 'Mozart'), ('C002', 'M00002', 'Bach')");
		// ref has access_auth '1', which limits it to C001, and user_kind '1', for which init is
		// expected to drop the B00005 column.
		jdbc.update("INSERT INTO m_user (user_id, password, user_kind, access_auth, pass_change_date) VALUES ('ref', 'x', '1', '1', '2024-01-01')");
		login("admin");
	}

	@After
	public void clearListMax() {
		// Runs even when a test fails, so a listMax set by one test cannot change the page size in
		// another.
		System.clearProperty("listMax");
	}

	private List<String> colIds(List<ColShowDto> cols) {
		List<String> ids = new ArrayList<String>();
		for (ColShowDto col : cols) {
			ids.add(col.getColId());
		}
		return ids;
	}

	/** 検索を実行し、見つかったコンテンツIDを並び順で返す。 */
	private List<String> search(String... params) throws Exception {
		// rsList is null when the search stops before querying, as with the over-long key; this
		// helper then returns an empty list.
		ContentsAction action = run(SEARCH, params);
		List<String> ids = new ArrayList<String>();
		if (action.getRsList() != null) {
			for (Map<String, Object> row : action.getRsList()) {
				ids.add((String) row.get("contents_id"));
			}
		}
		return ids;
	}

	@Test
	public void initShowsColumnsAndHidesAccessLevelFromOtherKinds() throws Exception {
		ContentsAction action = run("/contents/Contents!init.action");
		assertEquals("contentsSearch", result);
		assertEquals(6, action.getInfosList().size());
		assertEquals("access_auth", action.getInfosList().get(4).getBaseColumn());
		assertEquals("ジャンル", action.getMetaList().get(0).getMetaName());
		// titleList follows list_flg, so it holds M00001 but not M00002; csdList holds every
		// column, 8 for admin and 7 for ref once B00005 is dropped.
		assertEquals(Arrays.asList("B00001", "B00002", "B00003", "B00004", "B00005", "B00006", "M00001"), colIds(action.getTitleList()));
		assertEquals("ジャンル", action.getTitleList().get(6).getColName());
		assertEquals(Arrays.asList("B00001", "B00002", "B00003", "B00004", "B00005", "B00006", "M00001", "M00002"), colIds(action.getCsdList()));

		login("ref");
		action = run("/contents/Contents!init.action");
		assertFalse(colIds(action.getTitleList()).contains("B00005"));
		assertFalse(colIds(action.getCsdList()).contains("B00005"));
		assertEquals(7, action.getCsdList().size());
	}

	@Test
	public void searchShowsListColumnsSortsAndPagesWithKeptConditions() throws Exception {
		System.setProperty("listMax", "2");
		ContentsAction action = run(SEARCH, "detailSearchDto.sortFiled", "B00002", "detailSearchDto.sortOrder", "asc");
		assertEquals("contentsSearch", result);
		assertEquals(Long.valueOf(3), action.getDetailSearchDto().getRecordCount());
		// The row shows labels instead of codes, so audio_kind '2' appears as PCMマルチ and
		// access_auth '2' as S. M00002 is absent because its list_flg is '0'.
		LinkedHashMap<String, Object> row = action.getRsList().get(0);
		assertEquals(Arrays.asList("contents_id", "title", "contents_date", "audio_kind", "access_auth", "comment", "M00001"),
				new ArrayList<String>(row.keySet()));
		assertEquals(Arrays.<Object> asList("C002", "Alpha", "2024-02-10", "PCMマルチ", "S", "second", "青"),
				new ArrayList<Object>(row.values()));
		// Three hits with listMax 2 make two pages: Alpha and Beta on page 1, and Gamma on page 2.
		assertEquals(2, action.getRsList().size());

		// ページのリンクは page だけを渡し、セッションの条件で次のページを出す
		action = run(SEARCH, "page", "2");
		assertEquals("C003", action.getRsList().get(0).get("contents_id"));
		assertEquals(Integer.valueOf(2), action.getDetailSearchDto().getPageNo());

		System.clearProperty("listMax");
		// Sorting by the composer meta without sortOrder is ascending, with C003's missing value
		// first (none, Bach, Mozart); desc reverses the order.
		assertEquals(Arrays.asList("C003", "C002", "C001"), search("detailSearchDto.sortFiled", "M00002"));
		assertEquals(Arrays.asList("C001", "C002", "C003"), search("detailSearchDto.sortFiled", "M00002", "detailSearchDto.sortOrder", "desc"));
		assertEquals(Arrays.asList("C001", "C002", "C003"), search("detailSearchDto.sortOrder", "asc"));
	}

	@Test
	public void eachConditionNarrowsTheSearch() throws Exception {
		// C00 begins all three IDs, yet idOption 3 matches all of them and idOption 2 matches
		// none, so the option alone changes how the same text is compared.
		assertEquals(Arrays.asList("C001", "C002", "C003"), search("detailSearchDto.id", "C00", "detailSearchDto.idOption", "3"));
		assertEquals(Arrays.asList(), search("detailSearchDto.id", "C00", "detailSearchDto.idOption", "2"));
		assertEquals(Arrays.asList("C002"), search("detailSearchDto.id", "2", "detailSearchDto.idOption", "4"));
		assertEquals(Arrays.asList("C001"), search("detailSearchDto.title", "e", "detailSearchDto.titleOption", "1"));
		assertEquals(Arrays.asList("C001"), search("detailSearchDto.comment", "first", "detailSearchDto.commentOption", "2"));
		// The end bound is inclusive: C002's date 2024-02-10 equals loginEtime and is still found.
		assertEquals(Arrays.asList("C002"), search("detailSearchDto.loginStime", "2024-02-01", "detailSearchDto.loginEtime", "2024-02-10"));
		assertEquals(Arrays.asList("C002"), search("detailSearchDto.audioKind", "2"));
		assertEquals(Arrays.asList("C003"), search("detailSearchDto.kengen", "3"));
		assertEquals(Arrays.asList("C001"), search("detailSearchDto.contentsKey", "piano"));
		// 選択メタは選択肢と一致、文字メタは値を含むもの
		assertEquals(Arrays.asList("C002"), search("detailSearchDto.contInfoList[0].metaId", "M00001",
				"detailSearchDto.contInfoList[0].dataType", "1", "detailSearchDto.contInfoList[0].value", "青"));
		// A meta condition with an empty value does not narrow the search: M00002 containing zar
		// finds Mozart (C001), and the empty M00001 condition keeps it.
		assertEquals(Arrays.asList("C001"), search("detailSearchDto.contInfoList[0].metaId", "M00002",
				"detailSearchDto.contInfoList[0].dataType", "0", "detailSearchDto.contInfoList[0].value", "zar",
				"detailSearchDto.contInfoList[1].metaId", "M00001",
				"detailSearchDto.contInfoList[1].dataType", "1", "detailSearchDto.contInfoList[1].value", ""));
		// Meta conditions combine with AND: C002 has 青 but Bach, not Moz, so nothing is found.
		assertEquals(Arrays.asList(), search("detailSearchDto.contInfoList[0].metaId", "M00001",
				"detailSearchDto.contInfoList[0].dataType", "1", "detailSearchDto.contInfoList[0].value", "青",
				"detailSearchDto.contInfoList[1].metaId", "M00002",
				"detailSearchDto.contInfoList[1].dataType", "0", "detailSearchDto.contInfoList[1].value", "Moz"));

		// ユーザのアクセス権限を超えるコンテンツは出ない
		login("ref");
		// ref's access_auth of 1 hides C002 (level 2) and C003 (level 3).
		assertEquals(Arrays.asList("C001"), search("detailSearchDto.sortOrder", "asc"));
	}

	@Test
	public void tooLongKeyAndNoHitShowMessages() throws Exception {
		// 301 characters exceed the 300 allowed, so the search stops with E00011 in er3, leaves
		// rsList null and reports a record count of 0.
		ContentsAction action = run(SEARCH, "detailSearchDto.contentsKey", StringUtils.repeat("k", 301));
		assertEquals("contentsSearch", result);
		assertEquals(action.getText("E00011", new String[] { "300" }), action.getEr3());
		assertNull(action.getRsList());
		assertEquals(Long.valueOf(0), action.getDetailSearchDto().getRecordCount());

		action = run(SEARCH, "detailSearchDto.title", "none");
		assertEquals(action.getText("E00001"), action.getEr());
		assertEquals(0, action.getRsList().size());
		// getcount writes false after a search without hits and true after one with a hit, reading
		// the result kept from the previous run.
		run("/contents/Contents!getcount.action");
		assertEquals("false", out());

		run(SEARCH, "detailSearchDto.title", "Gamma");
		run("/contents/Contents!getcount.action");
		assertEquals("true", out());
	}

	@Test
	public void initDetailAnswersMetaTypeAndOptions() throws Exception {
		ObjectMapper json = new ObjectMapper();
		run("/contents/Contents!initDetail.action", "metaId", "M00001");
		Map<?, ?> map = json.readValue(out(), Map.class);
		assertEquals("1", map.get("metaType"));
		// Options come from the meta's master MM1 in the order 赤, 青; a text meta of type 0 answers
		// with no metaList.
		assertEquals("[{metaMstId=MM1, value=赤}, {metaMstId=MM1, value=青}]", map.get("metaList").toString());

		run("/contents/Contents!initDetail.action", "metaId", "M00002");
		map = json.readValue(out(), Map.class);
		assertEquals("0", map.get("metaType"));
		assertNull(map.get("metaList"));
	}

	@Test
	public void judgeIdAnswersWhetherTheContentsExists() throws Exception {
		ObjectMapper json = new ObjectMapper();
		// An existing ID answers ok true together with message E00007; an unknown ID answers ok
		// false.
		ContentsAction action = run("/contents/Contents!judgeId.action", "judge", "C002");
		Map<?, ?> map = json.readValue(out(), Map.class);
		assertEquals(Boolean.TRUE, map.get("ok"));
		assertEquals(action.getText("E00007"), map.get("msg"));
		run("/contents/Contents!judgeId.action", "judge", "C009");
		assertEquals(Boolean.FALSE, json.readValue(out(), Map.class).get("ok"));
	}

	@Test
	public void excelExportWritesChosenColumnsOfAllKeptRows() throws Exception {
		System.setProperty("listMax", "1");
		// With listMax 1 the screen holds one row, yet the export below writes all three kept
		// rows.
		run(SEARCH, "detailSearchDto.sortFiled", "B00002");
		File poiTemp = new File(System.getProperty("java.io.tmpdir"), "poifiles");
		int tempFiles = poiTemp.list() == null ? 0 : poiTemp.list().length;
		// The columns are requested as M00002,B00002,B00001 but come out in configured order: ID,
		// title, composer. C003 has no composer and gets an empty cell.
		run("/contents/Contents!excelExport.action", "exportInfos", "M00002,B00002,B00001");
		// 書き出したブックの一時ファイルは残らない
		assertEquals(tempFiles, poiTemp.list().length);
		String name = "検索結果一覧_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".xlsx";
		assertEquals("attachment;filename=" + URLEncoder.encode(name, "UTF-8"), response.getHeader("Content-Disposition"));
		Sheet sheet = new XSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheetAt(0);
		// getLastRowNum is zero-based, so 3 means the header plus three data rows.
		assertEquals(3, sheet.getLastRowNum());
		String[][] expected = { { "コンテンツID", "タイトル", "作曲者" }, { "C002", "Alpha", "Bach" }, { "C001", "Beta", "Mozart" },
				{ "C003", "Gamma", "" } };
		for (int i = 0; i < expected.length; i++) {
			Row row = sheet.getRow(i);
			for (int j = 0; j < 3; j++) {
				assertEquals(expected[i][j], row.getCell(j).getStringCellValue());
			}
		}

		// After ref logs in and searches again, the export holds only C001, matching the access
		// filter of the search.
		login("ref");
		run(SEARCH, "detailSearchDto.sortFiled", "B00002");
		run("/contents/Contents!excelExport.action", "exportInfos", "B00001");
		sheet = new XSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheetAt(0);
		assertEquals(1, sheet.getLastRowNum());
		assertEquals("C001", sheet.getRow(1).getCell(0).getStringCellValue());
	}
}
