/*
 * Tests the audio client settings actions, which answer JSON with ok and er fields, against
 * m_audio_client. addFixtures inserts client A00001 as the default with password pw1 and A00002 as
 * non-default without a password, then logs in as admin. Each test calls one action through run,
 * reads the JSON reply with json and checks rows with column and count. The expected ok values
 * differ by action and are asserted exactly as the actions return them.
 */
package jp.co.ralnoro.cms.web.action.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import jp.co.ralnoro.cms.bizshare.dto.AudioClientDto;
import jp.co.ralnoro.cms.web.CmsTestCase;

import org.junit.Before;
import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

public class AudioConfigActionTest extends CmsTestCase {

	@Before
	public void addFixtures() {
		jdbc.update("INSERT INTO m_audio_client (audio_id, audio_client_name, password, default_flg) VALUES "
				+ "('A00001', 'one', 'pw1', '1'), ('A00002', 'two', NULL, '0')");
		login("admin");
	}

	private Map<?, ?> json() throws Exception {
		// out() is read again on every call, so json() can be used twice after one request.
		return new ObjectMapper().readValue(out(), Map.class);
	}

	private String column(String column, String audioId) {
		// The column name is joined into the SQL text while audio_id is bound as a parameter.
		return jdbc.queryForObject("SELECT " + column + " FROM m_audio_client WHERE audio_id = ?", String.class, audioId);
	}

	private int count() {
		return jdbc.queryForObject("SELECT COUNT(*) FROM m_audio_client", Integer.class);
	}

	@Test
	public void registerThenInitListsTheClient() throws Exception {
		AudioConfigAction a = run("/setup/AudioConfig!audioRegister.action", "audio.audioClientName", "Pyramix",
				"audio.fileType", "DSDIFF", "audio.audioFileExtension", "dff", "audio.preFileExtension", "wav",
				"audio.ipAddress", "127.0.0.1", "audio.folder", "share", "audio.userId", "u", "audio.password", "p",
				"audio.comment", "説明");
		assertEquals(false, json().get("ok"));
		assertEquals(a.getText("E82002"), json().get("er"));
		// 同じ秒に続けて登録しても別のIDになる
		run("/setup/AudioConfig!audioRegister.action", "audio.audioClientName", "Pyramix2");
		// A second register in the same second with only a name still answers E82002.
		assertEquals(a.getText("E82002"), json().get("er"));

		a = run("/setup/AudioConfig!init.action");
		assertEquals("audioConfig", result);
		// Four rows: the two fixtures and the two registered clients, the first of which is at
		// index 2.
		assertEquals(4, a.getList().size());
		AudioClientDto c = a.getList().get(2);
		// The generated ID is A followed by 14 to 16 digits.
		assertTrue(c.getAudioId(), c.getAudioId().matches("A\\d{14,16}"));
		// The new client is not the default (0) and records admin as its creator.
		assertEquals("Pyramix/DSDIFF/dff/wav/127.0.0.1/share/u/p/0/説明/admin", c.getAudioClientName() + "/" + c.getFileType()
				+ "/" + c.getAudioFileExtension() + "/" + c.getPreFileExtension() + "/" + c.getIpAddress() + "/" + c.getFolder()
				+ "/" + c.getUserId() + "/" + c.getPassword() + "/" + c.getDefaultFlg() + "/" + c.getComment() + "/" + c.getCreateUserId());
		assertEquals(a.getText("E82001"), a.getEr15());

		a = run("/setup/AudioConfig!audioRegister.action", "audio.audioClientName", "one");
		// Registering an existing name answers E82004 and adds no row, so the count stays 4.
		assertEquals(true, json().get("ok"));
		assertEquals(a.getText("E82004"), json().get("er"));
		assertEquals(4, count());
	}

	@Test
	public void updateKeepsBlankPasswordAndRefusesOtherClientsName() throws Exception {
		AudioConfigAction a = run("/setup/AudioConfig!audioup.action", "audio.audioId", "A00001",
				"audio.audioClientName", "one", "audio.folder", "new", "audio.password", "");
		assertEquals(true, json().get("ok"));
		assertEquals(a.getText("E82002"), json().get("er"));
		assertEquals("new", column("folder", "A00001"));
		// A blank password leaves pw1 as it was, while folder and update user change.
		assertEquals("pw1", column("password", "A00001"));
		assertEquals("admin", column("update_user_id", "A00001"));

		a = run("/setup/AudioConfig!audioup.action", "audio.audioId", "A00001", "audio.audioClientName", "two");
		assertEquals(false, json().get("ok"));
		assertEquals(a.getText("E82004"), json().get("er"));
		// Taking another client's name is refused and the old name stays.
		assertEquals("one", column("audio_client_name", "A00001"));

		a = run("/setup/AudioConfig!audioup.action", "audio.audioId", "A09999", "audio.audioClientName", "three");
		// An unknown ID answers ok "ewsf" with E82003.
		assertEquals("ewsf", json().get("ok"));
		assertEquals(a.getText("E82003"), json().get("er"));
	}

	@Test
	public void setaudioMakesOnlyThatClientDefault() throws Exception {
		AudioConfigAction a = run("/setup/AudioConfig!setaudio.action", "audioId", "A00002");
		assertEquals(true, json().get("ok"));
		assertEquals(a.getText("E81007"), json().get("er"));
		// The former default A00001 is cleared when A00002 is set.
		assertEquals("0", column("default_flg", "A00001"));
		assertEquals("1", column("default_flg", "A00002"));
	}

	@Test
	public void delaudioDeletesOnlyAnUnusedClient() throws Exception {
		// Contents C1 still refers to A00001, so deleting that client must be refused.
		jdbc.update("INSERT INTO t_contents (contents_id, audio_client_id) VALUES ('C1', 'A00001')");
		AudioConfigAction a = run("/setup/AudioConfig!delaudio.action", "audioId", "A00001");
		assertEquals(true, json().get("ok"));
		assertEquals(a.getText("E81005"), json().get("er"));
		assertEquals(2, count());

		a = run("/setup/AudioConfig!delaudio.action", "audioId", "A00002");
		assertEquals(false, json().get("ok"));
		assertEquals(a.getText("E81002"), json().get("er"));
		assertEquals(1, count());
	}

	@Test
	public void ajaxFindaudioAnswersWhetherTheNameIsFree() throws Exception {
		run("/setup/AudioConfig!ajaxFindaudio.action", "audio.audioClientName", "one");
		// A taken name answers false; a free name answers true.
		assertEquals("false", out());
		run("/setup/AudioConfig!ajaxFindaudio.action", "audio.audioClientName", "three");
		assertEquals("true", out());
	}
}
