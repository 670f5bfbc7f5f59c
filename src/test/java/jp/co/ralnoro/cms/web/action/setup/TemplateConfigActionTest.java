/*
 * Tests the template screen, which manages m_aa_template rows, their meta items in
 * m_aa_template_info and the default flag. Setup creates meta items M1 曲名 at column 8 and M2 歌手 at
 * column 7, a default template T1 holding M1, and a template T2 with no meta items. Register and
 * update take meta items by name and answer JSON with ok and er. The info queries report, per meta
 * item, whether the template's contents hold values for it. setemplate moves the default flag, and
 * delete refuses templates used by contents.
 */
package jp.co.ralnoro.cms.web.action.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import jp.co.ralnoro.cms.web.CmsTestCase;

import org.junit.Before;
import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

public class TemplateConfigActionTest extends CmsTestCase {

	/** メタ情報 M1 曲名（列順 8）、M2 歌手（列順 7）と、M1 を持つテンプレート T1・メタ情報のない T2 */
	@Before
	public void loginAdmin() {
		login("admin");
		jdbc.update("INSERT INTO m_aa_meta (meta_id, meta_name) VALUES ('M1', '曲名'), ('M2', '歌手')");
		jdbc.update("INSERT INTO m_col_list (col_id, col_kind, `order`) VALUES ('M1', '2', 8), ('M2', '2', 7)");
		jdbc.update("INSERT INTO m_aa_template (template_id, template_name, default_flg) VALUES ('T1', '楽曲', '1'), ('T2', '効果音', '0')");
		jdbc.update("INSERT INTO m_aa_template_info (template_id, meta_id) VALUES ('T1', 'M1')");
	}

	/**
	 * Parses the last response as a JSON object and returns one key from it.
	 */
	private Object json(String key) throws Exception {
		return new ObjectMapper().readValue(out(), Map.class).get(key);
	}

	/**
	 * Lists a template's meta IDs sorted by ID, so the assertions do not depend on insert order;
	 * the result is NULL when the template has none.
	 */
	private String metas(String templateId) {
		return jdbc.queryForObject("SELECT GROUP_CONCAT(meta_id ORDER BY meta_id) FROM m_aa_template_info WHERE template_id = ?",
				String.class, templateId);
	}

	@Test
	public void initListsTemplatesAndMetasInColumnOrder() throws Exception {
		TemplateConfigAction action = run("/setup/TemplateConfig!init.action");
		assertEquals("templateConfig", result);
		assertEquals(2, action.getList().size());
		// Slist follows column order, so 歌手 at 7 comes before 曲名 at 8, even though M1 sorts first
		// by ID.
		assertEquals("歌手", action.getSlist().get(0).getMetaName());
		assertEquals("曲名", action.getSlist().get(1).getMetaName());
	}

	@Test
	public void registerStoresTemplateWithMetasGivenByName() throws Exception {
		TemplateConfigAction action = run("/setup/TemplateConfig!templateRegister.action", "templateName", "ナレーション",
				"comment", "説明", "minfolist[0].metaId", "曲名", "minfolistfz[0].metaId", " 歌手 ");
		assertEquals(true, json("ok"));
		assertEquals(action.getText("E75002"), json("er"));
		String id = jdbc.queryForObject("SELECT template_id FROM m_aa_template WHERE template_name = 'ナレーション'", String.class);
		assertTrue(id.matches("T\\d{14,16}"));
		assertEquals("M1,M2", metas(id));
		// 同じ秒に続けて登録しても別のIDになる
		run("/setup/TemplateConfig!templateRegister.action", "templateName", "効果音", "minfolist[0].metaId", "曲名");
		// The second register must succeed and must leave the first template's meta items as they
		// were.
		assertEquals(action.getText("E75002"), json("er"));
		assertEquals("M1,M2", metas(id));

		// ajaxFindtemplate answers ok false for T1's existing name and true for an unused name.
		run("/setup/TemplateConfig!ajaxFindtemplate.action", "templateName", "楽曲");
		assertEquals(false, json("ok"));
		run("/setup/TemplateConfig!ajaxFindtemplate.action", "templateName", "BGM");
		assertEquals(true, json("ok"));
	}

	@Test
	public void updateReplacesMetasAndRefusesNameOfAnotherTemplate() throws Exception {
		// Update replaces T1's meta items with the posted list, so M1 is removed and only M2
		// remains.
		TemplateConfigAction action = run("/setup/TemplateConfig!templateupdate.action", "at.templateId", "T1",
				"at.templateName", "楽曲2", "at.comment", "", "minfolist[0].metaId", "歌手");
		assertEquals(true, json("ok"));
		assertEquals(action.getText("E75002"), json("er"));
		assertEquals("楽曲2", jdbc.queryForObject("SELECT template_name FROM m_aa_template WHERE template_id = 'T1'", String.class));
		assertEquals("M2", metas("T1"));

		// Renaming T1 to T2's name is refused, and T1 keeps M2.
		run("/setup/TemplateConfig!templateupdate.action", "at.templateId", "T1", "at.templateName", "効果音",
				"minfolist[0].metaId", "曲名");
		assertEquals(false, json("ok"));
		assertEquals(action.getText("E75004"), json("er"));
		assertEquals("M2", metas("T1"));
	}

	@Test
	public void templateInfoTellsWhichMetasContentsUse() throws Exception {
		// T1 now holds M1 and M2, while its contents C1 has a value only for M1.
		jdbc.update("INSERT INTO m_aa_template_info (template_id, meta_id) VALUES ('T1', 'M2')");
		jdbc.update("INSERT INTO t_contents (contents_id, template_id) VALUES ('C1', 'T1')");
		jdbc.update("INSERT INTO t_contents_meta (contents_id, meta_id, value) VALUES ('C1', 'M1', 'a')");
		run("/setup/TemplateConfig!ajaxFindtemplateinfo.action", "templateId", "T1");
		List<?> infos = new ObjectMapper().readValue(out(), List.class);
		assertEquals(2, infos.size());
		Map<?, ?> first = (Map<?, ?>) infos.get(0), second = (Map<?, ?>) infos.get(1);
		// The entries come in column order, and code is 0 for 歌手, which C1 has no value for, and 1
		// for 曲名, which it has.
		assertEquals("歌手 0 曲名 1", first.get("metaId") + " " + first.get("code") + " " + second.get("metaId") + " " + second.get("code"));
		// Each entry also carries an slist of meta items, whose first entry is 歌手.
		assertEquals("歌手", ((Map<?, ?>) ((List<?>) first.get("slist")).get(0)).get("metaName"));

		// Without a template ID, the call lists the meta items in column order with their order
		// under order1: M2 first, then M1 at 8.
		run("/setup/TemplateConfig!ajaxFindtemplateinfo1.action");
		List<?> metas = new ObjectMapper().readValue(out(), List.class);
		assertEquals("M2", ((Map<?, ?>) metas.get(0)).get("metaId"));
		assertEquals(8, ((Map<?, ?>) metas.get(1)).get("order1"));
	}

	@Test
	public void setTemplateMakesItTheOnlyDefault() throws Exception {
		// Setting T2 clears T1's flag, leaving exactly one default.
		TemplateConfigAction action = run("/setup/TemplateConfig!setemplate.action", "templateId", "T2");
		assertEquals(true, json("ok"));
		assertEquals(action.getText("E74006"), json("er"));
		assertEquals("T1 0,T2 1", jdbc.queryForObject(
				"SELECT GROUP_CONCAT(template_id, ' ', default_flg ORDER BY template_id) FROM m_aa_template", String.class));
	}

	@Test
	public void deleteRefusesTemplatesUsedByContents() throws Exception {
		jdbc.update("INSERT INTO t_contents (contents_id, template_id) VALUES ('C1', 'T1')");
		// T1 is used by C1, so the whole list is refused with E74008. The count below shows that
		// T2 was not deleted either.
		TemplateConfigAction action = run("/setup/TemplateConfig!delectemplate.action", "templateId", "T1,T2");
		assertEquals(true, json("ok"));
		assertEquals(action.getText("E74008"), json("er"));
		run("/setup/TemplateConfig!delectemplate.action", "templateId", "T1");
		assertEquals(action.getText("E74008"), json("er"));
		assertEquals(2, (int) jdbc.queryForObject("SELECT COUNT(*) FROM m_aa_template", Integer.class));
		// T1 also keeps its template_info row, so a refused delete touches no table.
		assertEquals("M1", metas("T1"));

		jdbc.update("DELETE FROM t_contents");
		// Once no contents reference T1, both templates go together with their template_info rows,
		// and the reply carries E74002.
		run("/setup/TemplateConfig!delectemplate.action", "templateId", "T1,T2");
		assertEquals(false, json("ok"));
		assertEquals(action.getText("E74002"), json("er"));
		assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM m_aa_template", Integer.class));
		assertEquals(null, metas("T1"));
	}
}
