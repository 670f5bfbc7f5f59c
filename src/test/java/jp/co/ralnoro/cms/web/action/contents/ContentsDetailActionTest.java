/*
 * Tests the contents detail action: opening new or stored contents, its JSON lookups, thumbnail
 * upload, saving as a new entry and then as an update, the check for changes made elsewhere,
 * delete, and audio preview. @Before logs in as admin, calls FileUtil.deleteDir on the data root,
 * hooks an appender onto the sys.operation logger and inserts audio clients, templates, a
 * selection master and two metas. storedContent adds one content with files under
 * rootDir/contents/C000000001. logged matches the captured lines that OperationLogger writes as
 * user, IP, contents ID and message.
 */
package jp.co.ralnoro.cms.web.action.contents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.ralnoro.cms.core.def.SystemConfig;
import jp.co.ralnoro.cms.core.util.DateUtils;
import jp.co.ralnoro.cms.web.CmsTestCase;
import jp.co.ralnoro.cms.web.util.FileUtil;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.opensymphony.xwork2.ActionProxy;

public class ContentsDetailActionTest extends CmsTestCase {

	private static final String C1 = "C000000001";

	/**
	 * Filled by the appender below with the rendered text of each sys.operation event, with no
	 * layout applied.
	 */
	private final List<String> opLog = new ArrayList<String>();

	private final AppenderSkeleton appender = new AppenderSkeleton() {
		protected void append(LoggingEvent event) {
			opLog.add(event.getRenderedMessage());
		}

		public void close() {
		}

		public boolean requiresLayout() {
			return false;
		}
	};

	/** オーディオクライアント2件（A00002 がデフォルト）、テンプレート T00001（デフォルト）とそのメタ情報2件（M00002 は参照マスタから選択）。 */
	@Before
	public void setUpMasters() throws Exception {
		login("admin");
		FileUtil.deleteDir(new File(SystemConfig.getRootDir()));
		// sys.operation is the logger that OperationLogger writes to. The appender is removed in
		// @After so it stops collecting into the list of a finished test.
		Logger.getLogger("sys.operation").addAppender(appender);
		// A00002 has default_flg '1' and T00001 is the default template, which is what a new
		// content gets in init.
		jdbc.update("INSERT INTO m_audio_client (audio_id, audio_client_name, file_type, audio_file_extension, pre_file_extension, default_flg)"
				+ " VALUES ('A00001', 'Pyramix', 'DSDIFF', 'dff', 'wav', '0'), ('A00002', 'Sonoma', 'DSF', 'dsf', 'aif', '1')");
		jdbc.update("INSERT INTO m_aa_template (template_id, template_name, default_flg) VALUES ('T00001', '録音', '1'), ('T00002', '空', '0')");
		jdbc.update("INSERT INTO m_meta_mst (meta_mst_id, meta_mst_name) VALUES ('S00001', '楽器')");
		jdbc.update("INSERT INTO m_meta_mst_info (meta_mst_id, value) VALUES ('S00001', 'ピアノ'), ('S00001', 'チェロ')");
		jdbc.update("INSERT INTO m_aa_meta (meta_id, meta_name, data_type, meta_mst_id) VALUES ('M00001', '奏者', '0', NULL), ('M00002', '楽器', '1', 'S00001')");
		// M00002 has order 7 and M00001 has order 8, so the metas come back with M00002 first, as
		// getMetaInfo and templateDtoOld are expected to show.
		jdbc.update("INSERT INTO m_col_list (col_id, col_kind, `order`) VALUES ('M00002', '2', 7), ('M00001', '2', 8)");
		jdbc.update("INSERT INTO m_aa_template_info (template_id, meta_id) VALUES ('T00001', 'M00001'), ('T00001', 'M00002')");
	}

	@After
	public void removeAppender() {
		Logger.getLogger("sys.operation").removeAppender(appender);
	}

	/** C000000001（A00001・T00001）とメタ情報値、サムネイル a.png、DSDデータ song.dff を置く。 */
	private File storedContent() throws Exception {
		jdbc.update("INSERT INTO t_contents (contents_id, title, contents_date, audio_kind, audio_client_id, template_id, access_auth)"
				+ " VALUES (?, '夜想曲', '2024-05-01', '1', 'A00001', 'T00001', '2')", C1);
		jdbc.update("INSERT INTO t_contents_meta (contents_id, meta_id, value) VALUES (?, 'M00001', '山田'), (?, 'M00002', 'ピアノ')", C1, C1);
		File dir = new File(SystemConfig.getRootDir(), "contents" + File.separator + C1);
		// Three-byte placeholder files under thumbnail and audio_dsd; init reads the thumbnail
		// name and the audio name song from them.
		write(new File(dir, "thumbnail" + File.separator + "a.png"), 3);
		write(new File(dir, "audio_dsd" + File.separator + "song.dff"), 3);
		return dir;
	}

	/**
	 * Creates missing parent folders and writes size zero bytes; a size of 0 leaves an empty file,
	 * which is used to provoke E00013.
	 */
	private static File write(File file, int size) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
		return file;
	}

	/** 操作ログに「操作（成功）」の行があるか */
	private boolean logged(ContentsDetailAction a, String id, String operation) {
		return opLog.contains("admin,127.0.0.1," + a.getText("M00023", new String[] { id }) + ","
				+ a.getText(operation, new String[] { a.getText("M00025") }));
	}

	private JsonNode json() throws Exception {
		return new ObjectMapper().readTree(out());
	}

	/** 画像を file に持たせて ajaxUploadImage を実行する。 */
	private ContentsDetailAction uploadImage(String name, int size) throws Exception {
		// run cannot be used here because the file must be set on the action after the proxy
		// creates it and before execute.
		request.removeAllParameters();
		response = new MockHttpServletResponse();
		request.addParameter("fileFileName", name);
		String uri = "/contents/ContentsDetail!ajaxUploadImage.action";
		ActionProxy proxy = getActionProxy(uri);
		proxy.getInvocation().getInvocationContext().put("struts.actionMapping", getActionMapping(uri));
		proxy.setExecuteResult(false);
		ContentsDetailAction action = (ContentsDetailAction) proxy.getAction();
		action.setFile(write(File.createTempFile("img", ".tmp"), size));
		proxy.execute();
		return action;
	}

	@Test
	public void initOpensNewOrStoredContent() throws Exception {
		ContentsDetailAction a = run("/contents/ContentsDetail!init.action");
		assertEquals("ContentsDetail", result);
		// A request without contentsId opens a new content dated today in yyyy-MM-dd, with the
		// default client and template.
		assertEquals("true", a.getIsNewData());
		assertEquals(DateUtils.getCurrentDate("yyyy-MM-dd"), a.getContentsDto().getContentsDate());
		assertEquals("A00002", a.getContentsDto().getAudioClientId());
		assertEquals("T00001", a.getContentsDto().getTemplateId());
		assertEquals("DSD", a.getAudioKindMap().get("1"));
		assertEquals("SS", a.getAuthAccessMap().get("3"));

		File dir = storedContent();
		a = run("/contents/ContentsDetail!init.action", "contentsDto.contentsId", C1);
		assertEquals("ContentsDetail", result);
		assertEquals("false", a.getIsNewData());
		assertEquals("夜想曲", a.getContentsDto().getTitle());
		assertEquals("Pyramix", a.getAudioCilentName());
		// Client A00001 supplies file type DSDIFF, preview extension wav and audio extension dff.
		assertEquals("DSDIFF,wav,dff", a.getFileType() + "," + a.getPreAudioSuffix() + "," + a.getAudioFileSuffix());
		assertEquals("a.png", a.getThumbnail());
		// thumbnailOld is the thumbnail's modification time in milliseconds, as a string, which
		// checkIsUpdateByOther compares later.
		assertEquals(String.valueOf(new File(dir, "thumbnail/a.png").lastModified()), a.getThumbnailOld());
		assertEquals("song", a.getAudioName());
		assertEquals("夜想曲", new ObjectMapper().readTree(a.getContentsDtoOld()).get("title").asText());
		JsonNode metas = new ObjectMapper().readTree(a.getTemplateDtoOld());
		assertEquals("ピアノ,山田", metas.get(0).get("value").asText() + "," + metas.get(1).get("value").asText());
	}

	@Test
	public void jsonMethodsAnswerMetasMastersValuesAndMessages() throws Exception {
		run("/contents/ContentsDetail!getMetaInfo.action", "contentsDto.templateId", "T00001");
		JsonNode metas = json();
		assertEquals(2, metas.size());
		assertEquals("M00002", metas.get(0).get("metaId").asText());
		assertEquals("1", metas.get(0).get("dataType").asText());
		assertEquals("S00001", metas.get(0).get("metaMstId").asText());
		assertEquals("奏者", metas.get(1).get("metaName").asText());
		run("/contents/ContentsDetail!getMetaInfo.action", "contentsDto.templateId", "T00002");
		// A template without metas gives an empty JSON array, while a request with no templateId
		// gives the text 0.
		assertEquals("[]", out());
		run("/contents/ContentsDetail!getMetaInfo.action");
		assertEquals("0", out());

		run("/contents/ContentsDetail!getMasterList.action", "metaMstId", "S00001");
		assertEquals("ピアノ,チェロ", json().get(0).get("value").asText() + "," + json().get(1).get("value").asText());

		storedContent();
		run("/contents/ContentsDetail!getContentMetaValue.action", "contentsDto.contentsId", C1);
		assertEquals("M00002,ピアノ", json().get(0).get("metaId").asText() + "," + json().get(0).get("value").asText());
		run("/contents/ContentsDetail!getContentsDetailById.action", "contentsDto.contentsId", C1);
		assertEquals("夜想曲", json().get("title").asText());
		run("/contents/ContentsDetail!getAudioClientName.action", "contentsDto.audioClientId", "A00002");
		assertEquals("dsf", json().get("audioFileExtension").asText());

		ContentsDetailAction a = run("/contents/ContentsDetail!getErrorMsg.action", "errorMsgId", "E00011", "status", "1", "message", "タイトルは300");
		// With status 1, the message parameter fills E00011's placeholder; without it, the plain
		// E05001 text is written.
		assertEquals(a.getText("E00011", new String[] { "タイトルは300" }), out());
		run("/contents/ContentsDetail!getErrorMsg.action", "errorMsgId", "E05001");
		assertEquals(a.getText("E05001"), out());
	}

	@Test
	public void uploadImageStoresInAaWorkAndRefusesEmptyAndExe() throws Exception {
		ContentsDetailAction a = uploadImage("photo.png", 10);
		// The answer is the original name and the work name joined by a comma. The work name is 14
		// digits, an underscore, 6 digits and the original extension.
		String[] names = out().split(",");
		assertEquals("photo.png", names[0]);
		assertTrue(names[1].matches("\\d{14}_\\d{6}\\.png"));
		assertEquals(10, new File(SystemConfig.getRootDir(), "aa_work" + File.separator + names[1]).length());

		uploadImage("empty.png", 0);
		// An empty file answers resultCode 9 with E00013, and an exe answers resultCode 1 with
		// M00045.
		assertEquals("9," + a.getText("E00013"), json().get("resultCode").asText() + "," + json().get("message").asText());
		uploadImage("tool.exe", 10);
		assertEquals("1," + a.getText("M00045"), json().get("resultCode").asText() + "," + json().get("message").asText());
	}

	@Test
	public void saveRegistersWithNextIdThenUpdates() throws Exception {
		// The expected new ID C000000042 follows this existing C000000041.
		jdbc.update("INSERT INTO t_contents (contents_id, title) VALUES ('C000000041', '既存')");
		uploadImage("photo.png", 10);
		String workName = out().split(",")[1];
		// Repeated metaId and metaValue parameters pair up by position, so M00001 gets 佐藤 and
		// M00002 gets チェロ.
		ContentsDetailAction a = run("/contents/ContentsDetail!saveContents.action", "contentsDto.title", "新曲",
				"contentsDto.contentsDate", "2024-06-01", "contentsDto.audioKind", "2", "contentsDto.audioClientId", "A00001",
				"contentsDto.templateId", "T00001", "contentsDto.accessAuth", "1", "contentsDto.contentsKey", "ノクターン",
				"metaId", "M00001", "metaValue", "佐藤",
				"metaId", "M00002", "metaValue", "チェロ", "aaFileName", "photo.png", "aaWorkName", workName);
		String id = "C000000042";
		assertEquals(id, out());
		assertEquals("新曲,T00001,ノクターン,photo.png,admin", jdbc.queryForObject(
				"SELECT CONCAT_WS(',', title, template_id, contents_key, thumbnail, create_user_id) FROM t_contents WHERE contents_id = ?", String.class, id));
		assertEquals("佐藤,チェロ", jdbc.queryForObject(
				"SELECT GROUP_CONCAT(value ORDER BY meta_id) FROM t_contents_meta WHERE contents_id = ?", String.class, id));
		File dir = new File(SystemConfig.getRootDir(), "contents" + File.separator + id);
		// Saving moves the uploaded work file into the content's thumbnail folder: the 10-byte
		// copy exists there and the aa_work file is gone.
		assertEquals(10, new File(dir, "thumbnail" + File.separator + "photo.png").length());
		assertFalse(new File(SystemConfig.getRootDir(), "aa_work" + File.separator + workName).exists());
		assertTrue(logged(a, id, "M00027"));

		// multi_data_update is set by hand to show that an update leaves it unchanged.
		jdbc.update("UPDATE t_contents SET multi_data_update = '2024-01-01 00:00:00' WHERE contents_id = ?", id);
		a = run("/contents/ContentsDetail!saveContents.action", "contentsDto.contentsId", id, "contentsDto.title", "改題",
				"contentsDto.contentsDate", "2024-06-02", "contentsDto.audioKind", "2", "contentsDto.audioClientId", "A00001",
				"contentsDto.templateId", "-1", "contentsDto.accessAuth", "3");
		assertEquals(id, out());
		// templateId -1 stores a NULL template and removes every meta row, while the thumbnail
		// photo.png stays even though it was not sent again.
		assertEquals("改題,-,3,photo.png,2024-01-01 00:00:00,admin", jdbc.queryForObject(
				"SELECT CONCAT_WS(',', title, IFNULL(template_id, '-'), access_auth, thumbnail, multi_data_update, update_user_id)"
						+ " FROM t_contents WHERE contents_id = ?", String.class, id));
		assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM t_contents_meta WHERE contents_id = ?", Integer.class, id));
		assertTrue(logged(a, id, "M00028"));
	}

	@Test
	public void checkIsUpdateByOtherSeesContentMetaAndThumbnailChanges() throws Exception {
		File dir = storedContent();
		ContentsDetailAction a = run("/contents/ContentsDetail!init.action", "contentsDto.contentsId", C1);
		// These parameters replay what init returned, as a page opened earlier would send them
		// back.
		String[] opened = { "contentsDto.contentsId", C1, "contentsDtoOld", a.getContentsDtoOld(),
				"templateDtoOld", a.getTemplateDtoOld(), "thumbnailOld", a.getThumbnailOld() };
		run("/contents/ContentsDetail!checkIsUpdateByOther.action", opened);
		// true means nothing changed since opening. false follows a change to the content row, to
		// a meta value or to the thumbnail's modification time; each change is undone before the
		// next, so only one differs at a time.
		assertEquals("true", out());

		jdbc.update("UPDATE t_contents SET comment = '別の窓' WHERE contents_id = ?", C1);
		run("/contents/ContentsDetail!checkIsUpdateByOther.action", opened);
		assertEquals("false", out());
		jdbc.update("UPDATE t_contents SET comment = NULL WHERE contents_id = ?", C1);

		jdbc.update("UPDATE t_contents_meta SET value = 'チェロ' WHERE contents_id = ? AND meta_id = 'M00002'", C1);
		run("/contents/ContentsDetail!checkIsUpdateByOther.action", opened);
		assertEquals("false", out());
		jdbc.update("UPDATE t_contents_meta SET value = 'ピアノ' WHERE contents_id = ? AND meta_id = 'M00002'", C1);

		File thumb = new File(dir, "thumbnail" + File.separator + "a.png");
		// Moving the time 5000 ms forward is enough to make it differ from the stored
		// thumbnailOld.
		thumb.setLastModified(thumb.lastModified() + 5000);
		run("/contents/ContentsDetail!checkIsUpdateByOther.action", opened);
		assertEquals("false", out());
	}

	@Test
	public void deleteRemovesFolderAndRows() throws Exception {
		File dir = storedContent();
		ContentsDetailAction a = run("/contents/ContentsDetail!deleteContents.action", "contentsDto.contentsId", C1);
		// Deletion answers 0, removes the folder and leaves both tables empty because this was the
		// only content; operation M00029 is logged.
		assertEquals("0", out());
		assertFalse(dir.exists());
		assertEquals(0, (int) jdbc.queryForObject("SELECT (SELECT COUNT(*) FROM t_contents) + (SELECT COUNT(*) FROM t_contents_meta)", Integer.class));
		assertTrue(logged(a, C1, "M00029"));
	}

	@Test
	public void previewNeedsProxyAsfAndPrefersItsBackup() throws Exception {
		File dir = storedContent();
		ContentsDetailAction a = run("/contents/ContentsDetail!getContentsById1.action", "contentsDto.contentsId", C1);
		// Without preview/Proxy.asf, getContentsById1 answers ok true with E00007; once the file
		// exists, it answers ok false.
		assertEquals("true," + a.getText("E00007"), json().get("ok").asText() + "," + json().get("er").asText());
		File preview = new File(dir, "preview");
		write(new File(preview, "Proxy.asf"), 3);
		run("/contents/ContentsDetail!getContentsById1.action", "contentsDto.contentsId", C1);
		assertFalse(json().get("ok").asBoolean());

		a = run("/contents/ContentsDetail!getContentsById.action", "contentsDto.contentsId", C1);
		assertEquals("audioPreview", result);
		assertEquals("../servlet/image?PATH=/contents/" + C1 + "/preview/Proxy.asf", a.getFilePath());
		assertEquals("Pyramix", a.getAudioCilentName());
		// When Proxy.asf.audioBak exists, the preview path points to it instead of Proxy.asf.
		write(new File(preview, "Proxy.asf.audioBak"), 3);
		a = run("/contents/ContentsDetail!getContentsById.action", "contentsDto.contentsId", C1);
		assertEquals("../servlet/image?PATH=/contents/" + C1 + "/preview/Proxy.asf.audioBak", a.getFilePath());
	}
}
