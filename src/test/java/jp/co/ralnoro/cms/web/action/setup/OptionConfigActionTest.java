/*
 * Tests the option master screen, which manages m_meta_mst rows and their value lists in
 * m_meta_mst_info. Every test runs as admin against two masters, S1 and S2, and only S1 starts
 * with values. The register, update and delete actions answer a JSON object with an ok flag and a
 * message under er, and each test checks both that reply and the stored rows. Name checks trim
 * spaces and refuse a name already held by another master. A master referenced from m_aa_meta
 * cannot be deleted.
 */
package jp.co.ralnoro.cms.web.action.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import jp.co.ralnoro.cms.web.CmsTestCase;

import org.junit.Before;
import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

public class OptionConfigActionTest extends CmsTestCase {

	@Before
	public void loginAdmin() {
		login("admin");
		// S2 starts with no values; the delete test later points m_aa_meta at S2 so that S1
		// becomes free to delete.
		jdbc.update("INSERT INTO m_meta_mst (meta_mst_id, meta_mst_name) VALUES ('S1', '色'), ('S2', '形')");
		jdbc.update("INSERT INTO m_meta_mst_info (meta_mst_id, value) VALUES ('S1', '赤'), ('S1', '青')");
	}

	/**
	 * Parses the body written by the most recent run, so each call reflects only the latest
	 * action.
	 */
	private Map<?, ?> json() throws Exception {
		return new ObjectMapper().readValue(out(), Map.class);
	}

	/**
	 * Joins a master's values in seq order with commas, so "S,L" checks both content and order.
	 * GROUP_CONCAT over no rows yields SQL NULL, which the delete test expects.
	 */
	private String values(String metaMstId) {
		return jdbc.queryForObject("SELECT GROUP_CONCAT(value ORDER BY seq) FROM m_meta_mst_info WHERE meta_mst_id = ?",
				String.class, metaMstId);
	}

	@Test
	public void initListsMasters() throws Exception {
		OptionConfigAction action = run("/setup/OptionConfig!init.action");
		assertEquals("optionConfig", result);
		assertEquals(2, action.getList().size());
		assertEquals("色", action.getList().get(0).getMetaMstName());
	}

	@Test
	public void registerStoresNonBlankValuesOfBothLists() throws Exception {
		// Values come from both lists, minfolist and minfolistfz. The blank " " entry is dropped,
		// so only S and then L are stored.
		OptionConfigAction action = run("/setup/OptionConfig!optionRegister.action", "meta.metaMstName", "サイズ",
				"meta.comment", "説明", "minfolist[0].value", "S", "minfolist[1].value", " ", "minfolistfz[0].value", "L");
		assertEquals(true, json().get("ok"));
		assertEquals(action.getText("E79002"), json().get("er"));
		String id = jdbc.queryForObject("SELECT meta_mst_id FROM m_meta_mst WHERE meta_mst_name = 'サイズ'", String.class);
		assertTrue(id.matches("S\\d{14,16}"));
		assertEquals("S,L", values(id));
		// 同じ秒に続けて登録しても別のIDになる
		run("/setup/OptionConfig!optionRegister.action", "meta.metaMstName", "重さ", "minfolist[0].value", "K");
		// The second register right after the first must still succeed and must leave the first
		// master's values untouched.
		assertEquals(action.getText("E79002"), json().get("er"));
		assertEquals("S,L", values(id));
	}

	@Test
	public void findOptionAnswersWhetherNameIsFreeAndListsValues() throws Exception {
		// The surrounding spaces are trimmed, so " 色 " clashes with S1's name and ok comes back
		// false.
		OptionConfigAction action = run("/setup/OptionConfig!ajaxFindoption.action", "meta.metaMstName", " 色 ");
		assertEquals(false, json().get("ok"));
		assertEquals(action.getText("E79004"), json().get("er"));
		run("/setup/OptionConfig!ajaxFindoption.action", "meta.metaMstName", "サイズ");
		// A free name is answered with the bare text true, not with a JSON object.
		assertEquals("true", out());

		run("/setup/OptionConfig!ajaxFindoptioninfo.action", "metaMstId", "S1");
		// Values are listed as objects holding metaMstId and value, in stored order.
		assertEquals("[{\"metaMstId\":\"S1\",\"value\":\"赤\"},{\"metaMstId\":\"S1\",\"value\":\"青\"}]", out());
	}

	@Test
	public void updateReplacesValuesAndRefusesNameOfAnotherMaster() throws Exception {
		OptionConfigAction action = run("/setup/OptionConfig!optionupdate.action", "meta.metaMstId", "S1",
				"meta.metaMstName", "カラー", "minfolist[0].value", "緑", "minfolistfz[0].value", "赤");
		assertEquals(true, json().get("ok"));
		assertEquals(action.getText("E79002"), json().get("er"));
		assertEquals("カラー", jdbc.queryForObject("SELECT meta_mst_name FROM m_meta_mst WHERE meta_mst_id = 'S1'", String.class));
		assertEquals("緑,赤", values("S1"));

		// Renaming S1 to S2's name 形 is refused, and the values check below shows that nothing of
		// this update was written.
		run("/setup/OptionConfig!optionupdate.action", "meta.metaMstId", "S1", "meta.metaMstName", "形",
				"minfolist[0].value", "黒");
		assertEquals(false, json().get("ok"));
		assertEquals(action.getText("E79004"), json().get("er"));
		assertEquals("緑,赤", values("S1"));
	}

	@Test
	public void deleteRefusesMasterUsedByMeta() throws Exception {
		jdbc.update("INSERT INTO m_aa_meta (meta_id, meta_name, data_type, meta_mst_id) VALUES ('M1', 'カラー', '1', 'S1')");
		OptionConfigAction action = run("/setup/OptionConfig!deletebymetaMstId.action", "metaMstId", "S1");
		assertEquals(false, json().get("ok"));
		// The refusal message takes the name of the meta item that uses the master as its
		// argument.
		assertEquals(action.getText("E78005", new String[] { "カラー" }), json().get("er"));
		assertEquals("赤,青", values("S1"));

		jdbc.update("UPDATE m_aa_meta SET meta_mst_id = 'S2'");
		run("/setup/OptionConfig!deletebymetaMstId.action", "metaMstId", "S1");
		assertEquals(true, json().get("ok"));
		assertEquals(action.getText("E78002"), json().get("er"));
		// After the meta item is repointed to S2, S1 and all its values are gone, which is why
		// values returns null.
		assertEquals("S2", jdbc.queryForObject("SELECT GROUP_CONCAT(meta_mst_id) FROM m_meta_mst", String.class));
		assertEquals(null, values("S1"));
	}
}
