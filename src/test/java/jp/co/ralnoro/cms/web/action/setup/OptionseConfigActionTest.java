/*
 * Tests the column settings screen backed by m_col_list. A meta item registered through
 * SourceConfig appears after the six built-in columns as column 7, listed under its meta name.
 * setoptionse saves the list and Excel flags and the widths per posted column, and stamps the
 * logged-in user as updater.
 */
package jp.co.ralnoro.cms.web.action.setup;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import jp.co.ralnoro.cms.web.CmsTestCase;

import org.junit.Before;
import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

public class OptionseConfigActionTest extends CmsTestCase {

	@Before
	public void loginAdmin() {
		login("admin");
	}

	@Test
	public void registeredMetaIsListedAsLastColumnWithItsName() throws Exception {
		// Registering through the real action, instead of inserting rows directly, also creates
		// the item's m_col_list entry that init lists.
		run("/setup/SourceConfig!sourceRegister.action", "metaName", "曲名", "dataType", "0", "metaMstName", "");
		OptionseConfigAction action = run("/setup/OptionseConfig!init.action");
		assertEquals("optionseConfig", result);
		// The list holds the six built-in columns plus the registered one, and the new column
		// takes order 7.
		assertEquals(7, action.getList().size());
		assertEquals("コンテンツID", action.getList().get(0).getColName());
		assertEquals("コメント", action.getList().get(5).getColName());
		assertEquals("曲名", action.getList().get(6).getColName());
		assertEquals(7, action.getList().get(6).getOrder());
	}

	@Test
	public void setOptionseSavesFlagsAndWidths() throws Exception {
		OptionseConfigAction action = run("/setup/OptionseConfig!setoptionse.action",
				"col[0].colId", "B00001", "col[0].order", "1", "col[0].listFlg", "0", "col[0].excelFlg", "1",
				"col[0].colLength", "150", "col[0].excelLength", "30",
				"col[1].colId", "B00002", "col[1].order", "2", "col[1].listFlg", "1", "col[1].excelFlg", "0",
				"col[1].colLength", "250", "col[1].excelLength", "45");
		Map<?, ?> json = new ObjectMapper().readValue(out(), Map.class);
		assertEquals(true, json.get("ok"));
		assertEquals(action.getText("E80002"), json.get("er"));
		// Only B00001 and B00002 were posted, and their values are stored as sent; the unposted
		// B00003 is expected with widths 100 and 20. The `order` <= 3 filter limits the string to
		// these three columns.
		assertEquals("B00001 1 0 1 150 30 admin,B00002 2 1 0 250 45 admin,B00003 3 1 1 100 20 admin", jdbc.queryForObject(
				"SELECT GROUP_CONCAT(CONCAT_WS(' ', col_id, `order`, list_flg, excel_flg, col_length, excel_length, update_user_id)"
						+ " ORDER BY `order`) FROM m_col_list WHERE `order` <= 3", String.class));
	}
}
