/*
 * Exercises attachment, multi-file and DSD download actions of the contents detail screen, plus
 * upload progress and concurrency counting, on contents C0001 with no audio client. send is the
 * single entry point: it clears the previous request parameters and response, adds the given
 * name/value pairs plus the contents ID, optionally attaches a temporary file as one uploaded
 * chunk, executes the action without rendering a result and returns the body. Chunked uploads are
 * driven by repeating the same parameters with chunk and chunks. Checks look at files under
 * rootDir/contents/C0001, t_contents columns, JSON replies and zip bodies read by unzip.
 */
package jp.co.ralnoro.cms.web.action.contents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.ralnoro.cms.core.util.DateUtils;
import jp.co.ralnoro.cms.web.CmsTestCase;
import jp.co.ralnoro.cms.web.dto.contents.AudioFile;
import jp.co.ralnoro.cms.web.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.util.StreamUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.opensymphony.xwork2.ActionProxy;

/**
 * コンテンツ詳細画面の添付ファイル・マルチファイル・ダウンロード・進捗のテスト。
 */
public class ContentsDetailFilesTest extends CmsTestCase {

	private static final String CID = "C0001";

	private File dir;

	@Before
	public void setUpContents() throws Exception {
		login("admin");
		// audio_kind '2' and no audio_client_id, unlike the DSD tests, so only file-based features
		// are used here.
		jdbc.update("INSERT INTO t_contents (contents_id, title, contents_date, audio_kind, access_auth) VALUES (?, 't', '2026-01-01', '2', '1')", CID);
		dir = new File(System.getProperty("rootDir"), "contents" + File.separator + CID);
		FileUtil.deleteDir(dir);
	}

	/** file を添えてアクションのメソッドを実行し、レスポンスを返す。 */
	private String send(String method, String content, String... params) throws Exception {
		// Parameters and response are reset on every call, because several calls share one request
		// object within a test.
		request.removeAllParameters();
		response = new MockHttpServletResponse();
		// params must come in name/value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// on the missing value.
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		request.addParameter("contentsDto.contentsId", CID);
		String uri = "/contents/ContentsDetail!" + method + ".action";
		ActionProxy proxy = getActionProxy(uri);
		// The action mapping for the URI is stored in the invocation context before execution.
		proxy.getInvocation().getInvocationContext().put("struts.actionMapping", getActionMapping(uri));
		// The result is not rendered; its name is still kept in result for assertions.
		proxy.setExecuteResult(false);
		// A null content sends no file, which is how non-upload actions are called.
		if (content != null) {
			File f = File.createTempFile("chunk", null);
			f.deleteOnExit();
			Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
			((ContentsDetailAction) proxy.getAction()).setFile(f);
		}
		// proxy.execute returns the result name that later tests, for example the zip download,
		// compare with success.
		result = proxy.execute();
		return out();
	}

	private JsonNode json(String text) throws Exception {
		return new ObjectMapper().readTree(text);
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(dir, path).toPath()), StandardCharsets.UTF_8);
	}

	private void write(String path, String content) throws Exception {
		File f = new File(dir, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	private Map<String, String> unzip() throws Exception {
		Map<String, String> entries = new HashMap<String, String>();
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(response.getContentAsByteArray()));
		for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
			// Each entry is read up to its end as UTF-8 text; entries with the same name would
			// keep only the last one.
			entries.put(e.getName(), StreamUtils.copyToString(zip, StandardCharsets.UTF_8));
		}
		return entries;
	}

	@Test
	public void attachmentInChunksReplacesListsDownloadsAndDeletes() throws Exception {
		write("attachment/a.txt", "old");
		// The .audioTemp file is left lying around so the list below can show it is not reported
		// as an attachment.
		write("attachment/x.audioTemp", "stray");
		String[] first = { "fileFileName", "a.txt", "size", "11", "uploadNum", "u1", "existFlg", "true", "chunks", "2" };
		// chunk 0 of 2 answers 2, not finished, and the old file remains until the last chunk
		// lands.
		assertEquals("2", json(send("ajaxAttachUpload", "hello ", concat(first, "chunk", "0"))).get("resultCode").asText());
		assertEquals("old", read("attachment/a.txt"));

		JsonNode progress = json(send("uploadProgess", null, "uploadNum", "u1", "status", "attach", "fileFileName", "a.txt"));
		// 6 of 11 bytes is 54.5 percent, and the reply gives 54.0 with zero tolerance, so the rate
		// carries no fraction.
		assertEquals(54.0, progress.get("uploadRate").asDouble(), 0);
		assertEquals(1, progress.get("totalFileCount").asInt());
		assertEquals("a.txt", progress.get("currentUploadFileName").asText());

		JsonNode other = json(send("ajaxAttachUpload", "x", "fileFileName", "a.txt", "size", "1", "uploadNum", "u2", "existFlg", "true"));
		// A second upload (u2) to the same name while u1 is still running is refused with 11 and
		// the file name as message.
		assertEquals("11", other.get("resultCode").asText());
		assertEquals("a.txt", other.get("message").asText());

		assertEquals("0", json(send("ajaxAttachUpload", "world", concat(first, "chunk", "1"))).get("resultCode").asText());
		// "hello " plus "world" is 11 bytes, matching size, and no .audioBak backup is left
		// behind.
		assertEquals("hello world", read("attachment/a.txt"));
		assertFalse(new File(dir, "attachment/a.txt.audioBak").exists());

		assertEquals("true", send("checkFileIsExist", null, "filePath", "attachment", "fileAttachFileName", "a.txt"));
		assertEquals("false", send("checkFileIsExist", null, "filePath", "attachment", "fileAttachFileName", "b.txt"));
		JsonNode list = json(send("attachList", null));
		assertEquals(1, list.size());
		assertEquals("a.txt", list.get(0).get(0).asText());
		// Each list row is an array with the name first and the size third.
		assertEquals("11", list.get(0).get(2).asText());

		send("download2", null, "fileAttachFileName", "a.txt");
		assertEquals("hello world", out());
		assertEquals("attachment;filename=a.txt", response.getHeader("Content-Disposition"));

		// Only the length of the reply, 19, is checked.
		assertEquals(19, send("deleteAttch", null, "fileAttachFileName", "a.txt").length());
		assertFalse(new File(dir, "attachment/a.txt").exists());
	}

	@Test
	public void attachmentWithoutParametersOrOfWrongSizeFails() throws Exception {
		JsonNode missing = json(send("ajaxAttachUpload", "abc", "fileFileName", "a.txt", "uploadNum", "u1", "existFlg", "false"));
		assertEquals("1", missing.get("resultCode").asText());
		assertEquals("アップロードのパラメータが正しくありません。", missing.get("message").asText());

		write("attachment/a.txt", "old");
		// A declared size of 5 against a 3-byte body gives 9; the old file stays and nothing else
		// remains in the attachment folder.
		JsonNode wrong = json(send("ajaxAttachUpload", "abc", "fileFileName", "a.txt", "size", "5", "uploadNum", "u1", "existFlg", "true"));
		assertEquals("9", wrong.get("resultCode").asText());
		assertEquals("old", read("attachment/a.txt"));
		assertArrayEquals(new String[] { "a.txt" }, new File(dir, "attachment").list());
	}

	@Test
	public void multiFilesUploadUpdateTimeZipAndDelete() throws Exception {
		// fileSize 12 is the sum of the per-file sizes 10 and 2 given in fileSizeOneByOne.
		String[] common = { "multiFileName", "m1.wav,m2.wav", "fileSize", "12", "fileSizeOneByOne", "10,2",
				"status", "multi", "existFlg", "false", "uploadNum", "u1" };
		String[] m1 = concat(common, "fileFileName", "m1.wav", "size", "10", "chunks", "2");
		assertEquals("2", json(send("multiUpload", "01234", concat(m1, "chunk", "0"))).get("resultCode").asText());

		JsonNode other = json(send("multiUpload", "x", "multiFileName", "m1.wav", "fileSize", "1", "fileSizeOneByOne", "1",
				"status", "multi", "existFlg", "false", "uploadNum", "u2", "fileFileName", "m1.wav", "size", "1"));
		assertEquals("11", other.get("resultCode").asText());
		assertEquals("m1.wav", other.get("message").asText());

		// Finishing m1 still answers 2 because m2 of the set is outstanding.
		assertEquals("2", json(send("multiUpload", "56789", concat(m1, "chunk", "1"))).get("resultCode").asText());
		// m2 goes in one request without chunk parameters; completing the set answers 0 with the
		// update time as message.
		JsonNode done = json(send("multiUpload", "ab", concat(common, "fileFileName", "m2.wav", "size", "2")));
		assertEquals("0", done.get("resultCode").asText());
		String time = done.get("message").asText();
		assertEquals(time, jdbc.queryForObject("SELECT multi_data_update FROM t_contents WHERE contents_id = ?", String.class, CID));
		assertEquals("0123456789", read("audio_multi/m1.wav"));

		JsonNode list = json(send("attachList", null, "status", "multi"));
		assertEquals("m1.wav", list.get(0).get(0).asText());
		assertEquals("m2.wav", list.get(1).get(0).asText());

		send("download", null, "status", "multiDown", "audioFileFileName", "m1.wav,m2.wav");
		assertEquals("success", result);
		Map<String, String> zip = unzip();
		assertEquals("0123456789", zip.get("m1.wav"));
		assertEquals("ab", zip.get("m2.wav"));

		assertEquals(19, send("deleteAttch", null, "status", "multi", "fileAttachFileName", "m1.wav").length());
		// Deleting the last multi file gives an empty reply and clears multi_data_update to NULL.
		assertEquals("", send("deleteAttch", null, "status", "multi", "fileAttachFileName", "m2.wav"));
		assertNull(jdbc.queryForObject("SELECT multi_data_update FROM t_contents WHERE contents_id = ?", String.class, CID));

		// 1回の分割（chunk 0 / chunks 1）で送ったファイルも完了する
		done = json(send("multiUpload", "cd", "multiFileName", "m3.wav", "fileSize", "2", "fileSizeOneByOne", "2", "status", "multi",
				"existFlg", "false", "uploadNum", "u3", "fileFileName", "m3.wav", "size", "2", "chunk", "0", "chunks", "1"));
		assertEquals("0", done.get("resultCode").asText());
		assertEquals("cd", read("audio_multi/m3.wav"));
	}

	@Test
	public void dsdDownloadLeavesCabAndTemporaryFilesOut() throws Exception {
		// Before any audio_dsd folder exists the name query answers 1.
		assertEquals("1", send("getDownloadFileName", null));
		write("audio_dsd/s.dff", "dsd");
		write("audio_dsd/s.wav", "wav");
		write("audio_dsd/s.cab", "cab");
		write("audio_dsd/s.dff.audioBak", "bak");
		assertEquals(new HashSet<String>(Arrays.asList("s.dff", "s.wav")),
				new HashSet<String>(Arrays.asList(send("getDownloadFileName", null).split(","))));

		new File(dir, "audio_dsd/s.dff.audioBak").delete();
		send("download", null, "status", "audioDown", "audioFileFileName", "s.dff,s.wav");
		// The zip takes its name from the base name s of the requested files.
		assertEquals("attachment;filename=s.zip", response.getHeader("Content-Disposition"));
		assertEquals(new HashSet<String>(Arrays.asList("s.dff", "s.wav")), unzip().keySet());
	}

	@Test
	public void runningUploadsAndHeldFilesAreCounted() throws Exception {
		// uploadMax is a system property, so it is cleared in finally to keep it from affecting
		// other tests.
		System.setProperty("uploadMax", "1");
		try {
			send("ajaxAttachUpload", "a", "fileFileName", "a.txt", "size", "2", "uploadNum", "u1", "existFlg", "false", "chunk", "0", "chunks", "2");
			// One unfinished upload (chunk 0 of 2) with a limit of 1 still answers false; the
			// second unfinished one turns it to true.
			assertEquals("false", send("isUploadDownMax", null, "status", "upload"));
			send("multiUpload", "a", "multiFileName", "m.wav", "fileSize", "2", "fileSizeOneByOne", "2", "status", "multi",
					"existFlg", "false", "uploadNum", "u2", "fileFileName", "m.wav", "size", "2", "chunk", "0", "chunks", "2");
			assertEquals("true", send("isUploadDownMax", null, "status", "upload"));
		} finally {
			System.clearProperty("uploadMax");
		}

		assertEquals("0", send("getContentsUploadCount", null, "status", "audio"));
		String dsd = new File(dir, "audio_dsd").getPath() + File.separator;
		// The key is the audio_dsd path with a trailing separator.
		holdBy(dsd, "W");
		assertEquals("1", send("getContentsUploadCount", null, "status", "audio"));
		holdBy(dsd, "R");
		// holdBy replaces the whole attribute, so each count sees one entry: with W the count is
		// 1, with R it is 2.
		assertEquals("2", send("getContentsUploadCount", null, "status", "audio"));
	}

	/** 別のアップロード（other）が path を operation（W/R）で使っている状態にする。 */
	private void holdBy(String path, String operation) {
		AudioFile f = new AudioFile();
		f.setUploadNum("other");
		f.setOperation(operation);
		// The last update time is set to now so the entry counts as a current use.
		f.setLastUpdateTime(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
		Map<String, List<AudioFile>> map = new HashMap<String, List<AudioFile>>();
		map.put(path, new ArrayList<AudioFile>(Arrays.asList(f)));
		// The map replaces whatever the action kept under this servlet context attribute.
		servletContext.setAttribute("application_content_same_upload_count", map);
	}

	private static String[] concat(String[] a, String... b) {
		// Arrays.copyOf pads with nulls that arraycopy then fills, so concat(first, "chunk", "0")
		// adds one pair at the end.
		String[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}
