/*
 * Tests the meta item screen, which keeps m_aa_meta rows and gives each one a column in m_col_list
 * with col_kind '2'. Register appends the new column after the last one, and update edits the
 * name, type and master. Both answer JSON with ok and er. Names are trimmed and checked against
 * other meta items. deletebymetaId1 refuses a meta item used by a template, and deletebymetaId
 * removes the column and closes the gap in the column order.
 */
package jp.co.ralnoro.cms.web.action.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import jp.co.ralnoro.cms.web.CmsTestCase;

import org.junit.Before;
import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

public class SourceConfigActionTest extends CmsTestCase {

	@Before
	public void loginAdmin() {
		login("admin");
	}

	/** メタ情報と、その列（表示順 order）を登録する。 */
	private void meta(String id, String name, String metaMstId, int order) {
		jdbc.update("INSERT INTO m_aa_meta (meta_id, meta_name, data_type, meta_mst_id) VALUES (?, ?, '1', ?)", id, name, metaMstId);
		// Uses the same col_kind '2' that the register test queries for; order is the display
		// position that the delete test expects to be renumbered.
		jdbc.update("INSERT INTO m_col_list (col_id, col_kind, `order`) VALUES (?, '2', ?)", id, order);
	}

	private Map<?, ?> json() throws Exception {
		return new ObjectMapper().readValue(out(), Map.class);
	}

	/**
	 * Reads any single integer, not only COUNT(*); it also reads order values.
	 */
	private int count(String sql, Object... args) {
		return jdbc.queryForObject(sql, Integer.class, args);
	}

	@Test
	public void initListsMetasWithTheirMasterName() throws Exception {
		jdbc.update("INSERT INTO m_meta_mst (meta_mst_id, meta_mst_name) VALUES ('S1', '色')");
		meta("M1", "曲名", null, 7);
		meta("M2", "カラー", "S1", 8);
		SourceConfigAction action = run("/setup/SourceConfig!init.action");
		assertEquals("sourceConfig", result);
		assertEquals(2, action.getList().size());
		// M1 has no master, so its master name comes back null.
		assertEquals(null, action.getList().get(0).getMetaMstName());
		assertEquals("色", action.getList().get(1).getMetaMstName());
		// getUserKindMap holds the masters here, and its first entry is S1.
		assertEquals("色", action.getUserKindMap().get(0).getMetaMstName());
	}

	@Test
	public void registerAppendsColumnAndUpdateChangesMeta() throws Exception {
		jdbc.update("INSERT INTO m_meta_mst (meta_mst_id, meta_mst_name) VALUES ('S1', '色')");
		SourceConfigAction action = run("/setup/SourceConfig!sourceRegister.action", "metaName", "曲名", "dataType", "0",
				"comment", "説明", "metaMstName", " ");
		assertEquals(true, json().get("ok"));
		assertEquals(action.getText("E77002"), json().get("er"));
		String id = jdbc.queryForObject("SELECT meta_id FROM m_aa_meta WHERE meta_name = '曲名'", String.class);
		assertTrue(id.matches("M\\d{14,16}"));
		// The six built-in columns hold orders 1 to 6, so the new column lands at 7.
		assertEquals(7, count("SELECT `order` FROM m_col_list WHERE col_id = ? AND col_kind = '2'", id));
		// 同じ秒に続けて登録しても別のIDになる
		run("/setup/SourceConfig!sourceRegister.action", "metaName", "歌手", "dataType", "0", "metaMstName", " ");
		assertEquals(action.getText("E77002"), json().get("er"));

		// The master is given by name, and update stores its ID S1 together with admin as
		// update_user_id.
		run("/setup/SourceConfig!sourceup.action", "metaId", id, "metaName", "カラー", "dataType", "1", "comment", "",
				"metaMstName", "色");
		assertEquals(action.getText("E77002"), json().get("er"));
		assertEquals("カラー S1 admin", jdbc.queryForObject(
				"SELECT CONCAT_WS(' ', meta_name, meta_mst_id, update_user_id) FROM m_aa_meta WHERE meta_id = ?", String.class, id));

		// An unknown metaId fails with E77003 instead of inserting a new row.
		run("/setup/SourceConfig!sourceup.action", "metaId", "M99999", "metaName", "x", "metaMstName", "");
		assertEquals(false, json().get("ok"));
		assertEquals(action.getText("E77003"), json().get("er"));
	}

	@Test
	public void findSourceRefusesNameOfAnotherMeta() throws Exception {
		meta("M1", "曲名", null, 7);
		// " 曲名 " trims to M1's name, and the request comes from a different ID, M2, so it is
		// refused. The same name under its own ID M1, or a new name with an empty ID, answers
		// true.
		SourceConfigAction action = run("/setup/SourceConfig!ajaxFindsource.action", "metaName", " 曲名 ", "metaId", "M2");
		assertEquals(false, json().get("ok"));
		assertEquals(action.getText("E77004"), json().get("er"));

		run("/setup/SourceConfig!ajaxFindsource.action", "metaName", "曲名", "metaId", "M1");
		assertEquals("true", out());
		run("/setup/SourceConfig!ajaxFindsource.action", "metaName", "歌手", "metaId", "");
		assertEquals("true", out());
	}

	@Test
	public void metaUsedByTemplateCannotBeDeleted() throws Exception {
		meta("M1", "曲名", null, 7);
		meta("M2", "歌手", null, 8);
		jdbc.update("INSERT INTO m_aa_template_info (template_id, meta_id) VALUES ('T1', 'M1')");
		SourceConfigAction action = run("/setup/SourceConfig!deletebymetaId1.action", "metaId", "M1");
		assertEquals(false, json().get("ok"));
		assertEquals(action.getText("E76005"), json().get("er"));

		run("/setup/SourceConfig!deletebymetaId1.action", "metaId", "M2");
		assertEquals(true, json().get("ok"));
		// On success the reply's er carries the deleted meta ID rather than a message text.
		assertEquals("M2", json().get("er"));
	}

	@Test
	public void deleteRemovesColumnAndMovesLaterColumnsUp() throws Exception {
		meta("M1", "曲名", null, 7);
		meta("M2", "歌手", null, 8);
		meta("M3", "作曲", null, 9);
		// Deleting M2 at order 8 moves M3 from 9 to 8, so the orders stay contiguous.
		SourceConfigAction action = run("/setup/SourceConfig!deletebymetaId.action", "metaId", "M2");
		assertEquals(true, json().get("ok"));
		assertEquals(action.getText("E76002"), json().get("er"));
		assertEquals(0, count("SELECT COUNT(*) FROM m_aa_meta WHERE meta_id = 'M2'"));
		assertEquals("B00001,B00002,B00003,B00004,B00005,B00006,M1,M3", jdbc.queryForObject(
				"SELECT GROUP_CONCAT(col_id ORDER BY `order`) FROM m_col_list", String.class));
		assertEquals(8, count("SELECT `order` FROM m_col_list WHERE col_id = 'M3'"));
	}
}
