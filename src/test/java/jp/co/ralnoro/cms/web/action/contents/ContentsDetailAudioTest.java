/*
 * Drives the DSD audio actions of the contents detail screen against a real folder created under
 * /tmp and registered as the audio client's folder. setUpShare registers client A00001 with that
 * folder and links contents C0001 to it. It also empties the contents folder under rootDir and
 * fills a song folder with a generated WAV, a DFF and a text file, and removeShare deletes the
 * share after each test. Requests go through call, which appends the contents, client and
 * song-folder parameters, and json parses the reply. The tests check what fetching (status audio)
 * and sending back (status audioFw) leave on disk, in t_contents and in the progress replies.
 */
package jp.co.ralnoro.cms.web.action.contents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import jp.co.ralnoro.cms.web.CmsTestCase;
import jp.co.ralnoro.cms.web.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * コンテンツ詳細画面の DSDオーディオの取込・送信のテスト。
 * 共有 \\tmp\<一時フォルダ> はローカルの /tmp/<一時フォルダ>、コマンドは stubs/bin のスタブが代わりを務める。
 */
public class ContentsDetailAudioTest extends CmsTestCase {

	private static final String CID = "C0001";

	private File share;
	private File song;
	private File dir;

	@Before
	public void setUpShare() throws Exception {
		login("admin");
		// A fresh temporary folder per test keeps one test's share contents from leaking into
		// another; only its name goes into the folder column.
		share = Files.createTempDirectory(Paths.get("/tmp"), "cms-share").toFile();
		jdbc.update("INSERT INTO m_audio_client (audio_id, audio_client_name, file_type, audio_file_extension, pre_file_extension, ip_address, folder)"
				+ " VALUES ('A00001', 'client', 'DSDIFF', 'dff', 'wav', 'tmp', ?)", share.getName());
		jdbc.update("INSERT INTO t_contents (contents_id, title, contents_date, audio_kind, audio_client_id, access_auth)"
				+ " VALUES (?, 't', '2026-01-01', '1', 'A00001', '1')", CID);
		dir = new File(System.getProperty("rootDir"), "contents" + File.separator + CID);
		// Deleting the contents folder first makes the audio_dsd and preview listings below start
		// from nothing.
		FileUtil.deleteDir(dir);
		song = new File(share, "song");
		song.mkdirs();
		// The WAV is made by ffmpeg as a one-second sine tone so the preview step gets real audio;
		// setup fails unless ffmpeg exits with 0.
		assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=d=1", new File(song, "song.wav").getPath())
				.inheritIO().start().waitFor());
		write(new File(song, "song.dff"), "dsd");
		write(new File(song, "notes.txt"), "notes");
	}

	@After
	public void removeShare() {
		FileUtil.deleteDir(share);
	}

	private void write(File f, String content) throws Exception {
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	private String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	private String[] list(File folder) {
		// File.list gives no fixed order, so the names are sorted before array comparison; a
		// missing folder yields null and Arrays.sort then throws NullPointerException.
		String[] names = folder.list();
		Arrays.sort(names);
		return names;
	}

	/** DSDの欄のパラメータを付けてメソッドを実行し、レスポンスを返す。 */
	private String call(String method, String... params) throws Exception {
		// The six fixed strings, three name/value pairs, go after the caller's pairs, so call("x",
		// "status", "audio") sends eight strings.
		String[] all = Arrays.copyOf(params, params.length + 6);
		System.arraycopy(new String[] { "contentsDto.contentsId", CID, "contentsDto.audioClientId", "A00001", "audioFoler", "song" },
				0, all, params.length, 6);
		run("/contents/ContentsDetail!" + method + ".action", all);
		return out();
	}

	private JsonNode json(String method, String... params) throws Exception {
		return new ObjectMapper().readTree(call(method, params));
	}

	@Test
	public void fetchCopiesAudioMakesPreviewAndCab() throws Exception {
		assertEquals("0", json("checkFileNameLegal").get("resultCode").asText());
		// The comma-separated names are both present in the song folder, so the check answers
		// true.
		assertEquals("true", call("checkAudioIsExist", "status", "audioUpload", "audioFileFileName", "song.dff,song.wav"));

		JsonNode r = json("audioUpload", "status", "audio", "uploadNum", "u1", "existFlg", "false");
		assertEquals("0", r.get("resultCode").asText());
		String time = r.get("objData").asText();
		assertEquals(time, jdbc.queryForObject("SELECT audio_data_update FROM t_contents WHERE contents_id = ?", String.class, CID));
		// notes.txt is not copied into audio_dsd; only the two audio files and the generated cab
		// are there.
		assertArrayEquals(new String[] { "song.cab", "song.dff", "song.wav" }, list(new File(dir, "audio_dsd")));
		assertEquals("dsd", read(new File(dir, "audio_dsd/song.dff")));
		assertArrayEquals(new String[] { "Proxy.asf" }, list(new File(dir, "preview")));
		assertEquals(0x30, Files.readAllBytes(new File(dir, "preview/Proxy.asf").toPath())[0]);

		JsonNode progress = json("uploadProgessAudio", "uploadNum", "u1", "dsdTimeOld", "");
		assertEquals(100.0, progress.get("uploadRate").asDouble(), 0);
		assertEquals("完了しました", progress.get("currentUploadFileName").asText());
		// Once the upload is finished, the progress reply carries the same update time in status
		// that audioUpload returned.
		assertEquals(time, progress.get("status").asText());

		ContentsDetailAction a = run("/contents/ContentsDetail!getContentsById.action", "contentsDto.contentsId", CID);
		assertEquals("audioPreview", result);
		assertEquals("../servlet/image?PATH=/contents/" + CID + "/preview/Proxy.asf", a.getFilePath());
	}

	@Test
	public void sendBackUnpacksCabIntoShare() throws Exception {
		json("audioUpload", "status", "audio", "uploadNum", "u1", "existFlg", "false");
		// Removing the song folder from the share lets the send-back prove that it rebuilds it
		// from the stored cab.
		FileUtil.deleteDir(song);

		assertEquals("0", json("audioUpload", "status", "audioFw", "uploadNum", "u2", "existFlg", "false").get("resultCode").asText());
		// notes.txt comes back although audio_dsd never held it, so it must have travelled inside
		// the cab.
		assertArrayEquals(new String[] { "notes.txt", "song.dff", "song.wav" }, list(song));
		assertEquals("notes", read(new File(song, "notes.txt")));
		assertArrayEquals(new String[] { "song.cab", "song.dff", "song.wav" }, list(new File(dir, "audio_dsd")));

		// This progress call uses status audioFW, not audioFw as in the upload, and names the
		// folder, not a file.
		JsonNode progress = json("uploadProgess", "status", "audioFW", "uploadNum", "u2", "fileFileName", "song");
		assertEquals(100.0, progress.get("uploadRate").asDouble(), 0);
		assertEquals("完了しました", progress.get("currentUploadFileName").asText());
	}

	@Test
	public void failingPreviewKeepsEarlierFiles() throws Exception {
		json("audioUpload", "status", "audio", "uploadNum", "u1", "existFlg", "false");
		byte[] preview = Files.readAllBytes(new File(dir, "preview/Proxy.asf").toPath());
		// A text file named song.wav makes the second fetch fail during preview creation.
		write(new File(song, "song.wav"), "not audio");
		write(new File(song, "song.dff"), "new dsd");

		// With existFlg true and a failing preview the result is 1, and the earlier dff, cab and
		// preview must stay byte for byte.
		assertEquals("1", json("audioUpload", "status", "audio", "uploadNum", "u2", "existFlg", "true").get("resultCode").asText());
		assertArrayEquals(new String[] { "song.cab", "song.dff", "song.wav" }, list(new File(dir, "audio_dsd")));
		assertEquals("dsd", read(new File(dir, "audio_dsd/song.dff")));
		assertArrayEquals(preview, Files.readAllBytes(new File(dir, "preview/Proxy.asf").toPath()));
	}

	@Test
	public void badFileNamesEmptyFolderAndMissingShare() throws Exception {
		write(new File(song, "a b.txt"), "");
		JsonNode r = json("checkFileNameLegal");
		assertEquals("2", r.get("resultCode").asText());
		// A space is reported as code 2 with the file name in the message.
		assertEquals("ファイル名「a b.txt」に空白が含まれています。", r.get("message").asText());

		// The rename's return value is not checked; the next assertion fails if it did not happen.
		new File(song, "a b.txt").renameTo(new File(song, "a%b.txt"));
		r = json("checkFileNameLegal");
		assertEquals("3", r.get("resultCode").asText());
		assertEquals("ファイル名「a%b.txt」に使用できない文字が含まれています。", r.get("message").asText());

		FileUtil.deleteDir(song);
		song.mkdirs();
		// An empty song folder gives code 4.
		assertEquals("4", json("checkFileNameLegal").get("resultCode").asText());
		assertEquals("false", call("checkAudioIsExist", "status", "audioUpload", "audioFileFileName", "song.dff,song.wav"));

		assertTrue(FileUtil.deleteDir(share));
		// With the share folder gone and an empty status, the existence check answers 1 and not
		// true or false.
		assertEquals("1", call("checkAudioIsExist", "status", ""));
	}
}
