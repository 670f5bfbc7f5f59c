/*
 * Backs a template configuration screen: it lists meta items in column order, checks whether a
 * template name is free, and registers, updates and deletes templates. It also marks one template
 * as the default. Request values reach the action through its setters (templateId, templateName,
 * at, minfolist, minfolistfz, comment), so each action method relies on them being bound before it
 * runs. Every method except init answers through outJson with a map holding "ok" and a message
 * text under "er". init instead fills the er fields and lists and returns the view name
 * "templateConfig". Registering and updating both write the template row first, then one template
 * info row per usable entry of minfolist and minfolistfz.
 */
package jp.co.ralnoro.cms.web.action.setup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.ralnoro.cms.bizshare.dto.AaMetaDto;
import jp.co.ralnoro.cms.bizshare.dto.AaTemplateDto;
import jp.co.ralnoro.cms.bizshare.dto.AaTemplateInfoDto;
import jp.co.ralnoro.cms.bizshare.dto.ContentsDto;
import jp.co.ralnoro.cms.bizshare.service.AametaService;
import jp.co.ralnoro.cms.bizshare.service.AatemplateInfoService;
import jp.co.ralnoro.cms.bizshare.service.AatemplateService;
import jp.co.ralnoro.cms.bizshare.service.ColListService;
import jp.co.ralnoro.cms.bizshare.service.ContentsService;
import jp.co.ralnoro.cms.core.util.DateUtils;
import jp.co.ralnoro.cms.web.def.base.BaseAction;
import jp.co.ralnoro.cms.web.helper.WebHelper;

import org.springframework.beans.factory.annotation.Autowired;

public class TemplateConfigAction extends BaseAction {

	@Autowired
	private AatemplateService aatemplateService;
	@Autowired
	private ContentsService contentsService;
	@Autowired
	private AatemplateInfoService aatemplateinfoService;

	@Autowired
	private ColListService collistService;

	private String mateName;
	private String templateName;
	private String templateId;
	/**
	 * Message texts read by the screen; init fills them from message keys, and the action methods
	 * themselves never read them.
	 */
	private String er;
	private String er1;
	private String er2;
	private String er3;
	private String er4;
	private String er5;
	private String er6;
	private String er7;
	private String er8;
	private String er9;
	private String er20;

	/**
	 * The service getters and setters let a caller replace the injected services; the action
	 * methods read the fields directly.
	 */
	public ColListService getCollistService() {
		return collistService;
	}

	public void setCollistService(ColListService collistService) {
		this.collistService = collistService;
	}

	public String getEr20() {
		return er20;
	}

	public void setEr20(String er20) {
		this.er20 = er20;
	}

	public String getEr9() {
		return er9;
	}

	public void setEr9(String er9) {
		this.er9 = er9;
	}

	public String getEr8() {
		return er8;
	}

	public void setEr8(String er8) {
		this.er8 = er8;
	}

	public ContentsService getContentsService() {
		return contentsService;
	}

	public void setContentsService(ContentsService contentsService) {
		this.contentsService = contentsService;
	}

	private List<AaMetaDto> slist;

	public List<AaMetaDto> getSlist() {
		return slist;
	}

	public void setSlist(List<AaMetaDto> slist) {
		this.slist = slist;
	}

	public String getEr7() {
		return er7;
	}

	public void setEr7(String er7) {
		this.er7 = er7;
	}

	public String getEr6() {
		return er6;
	}

	public void setEr6(String er6) {
		this.er6 = er6;
	}

	public String getEr5() {
		return er5;
	}

	public void setEr5(String er5) {
		this.er5 = er5;
	}

	public String getEr4() {
		return er4;
	}

	public void setEr4(String er4) {
		this.er4 = er4;
	}

	public String getEr3() {
		return er3;
	}

	public void setEr3(String er3) {
		this.er3 = er3;
	}

	public String getEr2() {
		return er2;
	}

	public void setEr2(String er2) {
		this.er2 = er2;
	}

	public String getEr1() {
		return er1;
	}

	public void setEr1(String er1) {
		this.er1 = er1;
	}

	public String getEr() {
		return er;
	}

	public void setEr(String er) {
		this.er = er;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public List<AaTemplateDto> getList() {
		return list;
	}

	/**
	 * Starts as an empty DTO rather than null, so templateupdate can call getTemplateName on it
	 * even when no template fields were bound.
	 */
	public AaTemplateDto at = new AaTemplateDto();
	/** テンプメニュー用一覧 */
	public List<AaTemplateDto> list;

	public AaTemplateDto getAt() {
		return at;
	}

	public void setAt(AaTemplateDto at) {
		this.at = at;
	}

	public void setList(List<AaTemplateDto> list) {
		this.list = list;
	}

	public AatemplateInfoService getAatemplateinfoService() {
		return aatemplateinfoService;
	}

	public void setAatemplateinfoService(AatemplateInfoService aatemplateinfoService) {
		this.aatemplateinfoService = aatemplateinfoService;
	}

	/**
	 * Copied unchanged into every template that templateRegister creates, so a new template is
	 * saved with "0" unless the request sets another value.
	 */
	private String defaultFlg = "0";

	/** コメント */
	public String comment;

	/** セルテンプテーブル用リスト */
	public List<AaTemplateInfoDto> minfolist = new ArrayList<AaTemplateInfoDto>();
	/** セルテンプフォズテーブル用リスト */
	public List<AaTemplateInfoDto> minfolistfz = new ArrayList<AaTemplateInfoDto>();

	/**
	 * @return 画面連携セルテンプテーブル情報DTO
	 */
	public List<AaTemplateInfoDto> getMinfolist() {
		return minfolist;
	}

	/**
	 * @param minfolist 画面連携セルテンプテーブル情報DTO
	 */
	public void setMinfolist(List<AaTemplateInfoDto> minfolist) {
		this.minfolist = minfolist;
	}

	/**
	 * @return 画面連携セルテンプテーブル情報DTOリスト。
	 */
	public List<AaTemplateInfoDto> getMinfolistfz() {
		return minfolistfz;
	}

	/**
	 * @param minfolistfz セルテンプテーブル情報DTOリスト
	 */
	public void setMinfolistfz(List<AaTemplateInfoDto> minfolistfz) {
		this.minfolistfz = minfolistfz;
	}

	/**
	 * メタ情報管理を表示する
	 *
	 */
	public void ajaxFindtemplateinfo1() {

		// Starts from every meta item, replacing order1 with the column list order wherever one
		// exists, so items without an entry keep the order1 that metaList gave them.
		slist = aametaService.metaList();
		for (int i = 0; i < slist.size(); i++) {
			Integer order = collistService.selectColListOrd(slist.get(i).getMetaId());
			if (order != null) {
				slist.get(i).setOrder1(order);
			}
		}
		// Sorts ascending by order1; for orders 3, 1, 2 the result is 1, 2, 3. compare unboxes
		// order1, so every item must carry a non-null order1 by this point.
		Collections.sort(slist, new Comparator<AaMetaDto>() {
			@Override
			public int compare(AaMetaDto o1, AaMetaDto o2) {
				if (o1.getOrder1() > o2.getOrder1()) {
					return 1;
				}
				else if (o1.getOrder1().intValue() == o2.getOrder1().intValue()) {
					return 0;
				}
				else {
					return -1;
				}
			}
		});
		outJson(slist);
	}

	/**
	 * メタ情報管理を表示する
	 */
	public void ajaxFindtemplateinfo() {
		// Builds the same sorted meta list as ajaxFindtemplateinfo1, which is then attached to
		// every info row below.
		slist = aametaService.metaList();
		for (int i = 0; i < slist.size(); i++) {
			Integer order = collistService.selectColListOrd(slist.get(i).getMetaId());
			if (order != null) {
				slist.get(i).setOrder1(order);
			}

		}
		Collections.sort(slist, new Comparator<AaMetaDto>() {
			@Override
			public int compare(AaMetaDto o1, AaMetaDto o2) {
				if (o1.getOrder1() > o2.getOrder1()) {
					return 1;
				}
				else if (o1.getOrder1().intValue() == o2.getOrder1().intValue()) {
					return 0;
				}
				else {
					return -1;
				}
			}
		});

		// Loads the info rows of the template named by the bound templateId.
		List<AaTemplateInfoDto> templateInfos = aatemplateinfoService.templateById(templateId);

		for (int i = 0; i < templateInfos.size(); i++) {
			AaTemplateInfoDto info = templateInfos.get(i);
			AaMetaDto meta = aametaService.metaById(info.getMetaId());
			info.setSlist(slist);

			// code becomes "1" when countContentsMeta reports at least one match for this info
			// row, otherwise "0".
			Integer count = aatemplateinfoService.countContentsMeta(info);
			if (count >= 1) {
				info.setCode("1");
			}
			else {
				info.setCode("0");
			}
			// After this line metaId holds the meta's display name, not its id; rows whose meta is
			// not found keep the raw id.
			if (meta != null) {
				info.setMetaId(meta.getMetaName());
			}
		}

		outJson(templateInfos);
	}

	/**
	 * テンプレート情報を取得
	 *
	 */
	public void ajaxFindtemplate() {

		// ok is true when no template has this name, meaning the name is free. Both branches send
		// the same E75004 text, so the caller decides from ok alone.
		AaTemplateDto template = aatemplateService.templateByName(templateName);

		String er = getText("E75004");
		Map<String, Object> map = new HashMap<String, Object>();
		if (template == null) {
			map.put("ok", true);
			map.put("er", er);
			outJson(map);
		}
		else {
			map.put("ok", false);
			map.put("er", er);
			outJson(map);
		}

	}

	/**
	 * テンプレートを編集
	 */
	public void templateupdate() {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// A template with the same name blocks the update only when it is a different
			// template. Keeping a template's own name passes this check.
			AaTemplateDto sameName = aatemplateService.templateByName(at.getTemplateName());
			if (sameName != null && !sameName.getTemplateId().equals(at.getTemplateId())) {
				String er = getText("E75004");
				map.put("ok", false);
				map.put("er", er);
				outJson(map);
				return;
			}
			at.setUpdateUserId(WebHelper.getUser().getUserId());
			at.setUpdateDatetime(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
			// A result of 0 means no row matched at.getTemplateId(); throwing sends the E75003
			// reply before any info rows are deleted.
			int updated = aatemplateService.updateTemplateComment(at);
			if (updated == 0) {
				throw new Exception();
			}

			// 更新时，先删除旧的，再保存新的
			aatemplateinfoService.deleteTemplateInfo(at.getTemplateId());

			// Entries that are null or whose trimmed metaId resolves to no meta record are skipped
			// silently. A null metaId throws and ends in the E75003 reply.
			for (int i = 0; i < minfolist.size(); i++) {
				AaTemplateInfoDto aatemplateinfo = minfolist.get(i);
				if (aatemplateinfo != null) {
					AaMetaDto aameta = aametaService.selectAaMeta(aatemplateinfo.getMetaId().trim());
					if (aameta != null) {
						aatemplateinfo.setMetaId(aameta.getMetaId());
						aatemplateinfo.setTemplateId(at.getTemplateId());
						aatemplateinfoService.aaTemplateInfoRegister(aatemplateinfo);
					}
				}
			}

			// Same rule as the loop above, applied to the second list; rows from both lists are
			// stored under the same template id.
			for (int i = 0; i < minfolistfz.size(); i++) {
				AaTemplateInfoDto aatemplateinfo = minfolistfz.get(i);
				if (aatemplateinfo != null) {
					AaMetaDto aameta = aametaService.selectAaMeta(aatemplateinfo.getMetaId().trim());
					if (aameta != null) {
						aatemplateinfo.setMetaId(aameta.getMetaId());
						aatemplateinfo.setTemplateId(at.getTemplateId());
						aatemplateinfoService.aaTemplateInfoRegister(aatemplateinfo);
					}
				}
			}
			String er = getText("E75002");
			map.put("ok", true);
			map.put("er", er);
			outJson(map);
		}
		catch (Exception e) {
			String er = getText("E75003");
			// On any exception the reply pairs E75003 with this string under ok, instead of a
			// boolean.
			map.put("ok", "dhhs");
			map.put("er", er);
			outJson(map);
		}

	}

	public String init() {
		// Builds the same column-ordered meta list as the ajax methods, for the first page render.
		slist = aametaService.metaList();
		for (int i = 0; i < slist.size(); i++) {
			Integer order = collistService.selectColListOrd(slist.get(i).getMetaId());
			if (order != null) {
				slist.get(i).setOrder1(order);
			}
		}
		Collections.sort(slist, new Comparator<AaMetaDto>() {
			@Override
			public int compare(AaMetaDto o1, AaMetaDto o2) {
				if (o1.getOrder1() > o2.getOrder1()) {
					return 1;
				}
				else if (o1.getOrder1().intValue() == o2.getOrder1().intValue()) {
					return 0;
				}
				else {
					return -1;
				}
			}
		});
		er = getText("E75005");
		er1 = getText("E75001");
		// E00011 and E00009 take their argument text through the array, so the same key serves
		// several fields.
		er2 = getText("E00011", new String[] { "テンプレート名は100" });
		er8 = getText("E00011", new String[] { "説明は20000" });
		er3 = getText("E74005");
		er4 = getText("E75002");
		er5 = getText("E75006");
		er6 = getText("E74004");
		er7 = getText("E74001");
		er20 = getText("E00004");
		er9 = getText("E00009", new String[] { "メタ情報項目" });
		// The template menu list is loaded last; the returned name selects the view.
		list = aatemplateService.templateList();
		return "templateConfig";
	}

	/**
	 * 管理者の場合、テンプレートのデフォルトを設定する
	 *
	 * @return 常にnull（結果はJSONで出力）
	 */
	public String setemplate() {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			AaTemplateDto defaultTemplate = new AaTemplateDto();
			defaultTemplate.setTemplateId(templateId);
			defaultTemplate.setUpdateUserId(WebHelper.getUser().getUserId());
			defaultTemplate.setUpdateDatetime(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
			// The old default is cleared before the new one is set, so the new flag is not wiped
			// afterwards. The template is taken only from templateId.
			aatemplateService.clearDefaultTemplate();
			aatemplateService.setDefaultTemplate(defaultTemplate);
			String erp = getText("E74006");
			map.put("ok", true);
			map.put("er", erp);
			outJson(map);

		}
		catch (Exception e) {
			// Any exception, including a missing logged-in user, ends in E74007 with ok false.
			String erp = getText("E74007");
			map.put("ok", false);
			map.put("er", erp);
			outJson(map);
		}

		return null;
	}

	/**
	 * テンプレート削除
	 *
	 * @return 常にnull（結果はJSONで出力）
	 */
	public String delectemplate() {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			boolean isok = true;
			// 配列templateIdに文字,があるかを判断します。
			String[] templateIds = null;
			// A templateId containing commas is treated as a list of ids. All ids are checked
			// before any deletion, so for "T1,T2" where T2 still has contents, neither template is
			// deleted.
			if (templateId.contains(",")) {
				templateIds = templateId.split(",");
				for (int i = 0; i < templateIds.length; i++) {
					List<ContentsDto> listContentsDto = contentsService.selectContentsByTemplateId(templateIds[i]);
					if (listContentsDto.size() > 0) {
						isok = false;
					}
				}

				// In this method ok true means the deletion was blocked by existing contents
				// (E74008), and ok false means the templates were deleted (E74002).
				if (!isok) {
					String erp = getText("E74008");
					map.put("ok", true);
					map.put("er", erp);
					outJson(map);
				}
				else {
					// テンプレート削除
					for (int i = 0; i < templateIds.length; i++) {
						// The template row and its info rows are deleted together, one id at a
						// time.
						aatemplateService.deleteTemplate(templateIds[i]);
						aatemplateinfoService.deleteTemplateInfo(templateIds[i]);
					}
					String erp = getText("E74002");
					map.put("ok", false);
					map.put("er", erp);
					outJson(map);
				}
			}
			else {
				// A single id follows the same rule: deletion happens only when no contents use
				// the template.
				List<ContentsDto> listContentsDto = contentsService.selectContentsByTemplateId(templateId);
				if (listContentsDto.size() > 0) {
					String erp = getText("E74008");
					map.put("ok", true);
					map.put("er", erp);
					outJson(map);
				}
				else {
					aatemplateService.deleteTemplate(templateId);
					aatemplateinfoService.deleteTemplateInfo(templateId);
					String erp = getText("E74002");
					map.put("ok", false);
					map.put("er", erp);
					outJson(map);
				}
			}

		}
		catch (Exception e) {
			// A null templateId or any service exception lands here with E74003.
			String erp = getText("E74003");
			map.put("ok", "werew");
			map.put("er", erp);
			outJson(map);
		}
		return null;
	}

	/**
	 * テンプレート登録
	 *
	 * @return 常にnull（結果はJSONで出力）
	 */
	public String templateRegister() {
		AaTemplateDto aatemplate = new AaTemplateDto();
		AaMetaDto aameta = new AaMetaDto();
		AaTemplateInfoDto aatemplateinfo = new AaTemplateInfoDto();
		try {
			aatemplate.setComment(comment);
			aatemplate.setDefaultFlg(defaultFlg);
			aatemplate.setTemplateName(templateName);
			// The id is the current millisecond count followed by a random number from 0 to 999.
			// For example, 123456789 and 42 give "T12345678942". This local variable hides the
			// templateId field, so a bound templateId is ignored when registering.
			String templateId = String.valueOf(System.currentTimeMillis()) + (int) (Math.random() * 1000);
			aatemplate.setTemplateId("T" + templateId);
			aatemplate.setUpdateUserId(WebHelper.getUser().getUserId());
			aatemplate.setUpdateDatetime(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
			aatemplate.setCreateDatetime(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
			// The template row is written before its info rows, which all reference the same
			// "T"-prefixed id.
			aatemplateService.aaTemplateRegister(aatemplate);
			// Info entries are filtered as in templateupdate: null entries and entries with no
			// matching meta are skipped, and a null metaId raises the E75003 reply.
			for (int i = 0; i < minfolist.size(); i++) {
				aatemplateinfo = minfolist.get(i);
				if (aatemplateinfo != null) {
					aameta = aametaService.selectAaMeta(aatemplateinfo.getMetaId().trim());
					if (aameta != null) {
						aatemplateinfo.setMetaId(aameta.getMetaId());
						aatemplateinfo.setTemplateId("T" + templateId);
						aatemplateinfoService.aaTemplateInfoRegister(aatemplateinfo);
					}
				}
			}
			for (int i = 0; i < minfolistfz.size(); i++) {
				aatemplateinfo = minfolistfz.get(i);
				if (aatemplateinfo != null) {
					aameta = aametaService.selectAaMeta(aatemplateinfo.getMetaId().trim());
					if (aameta != null) {
						aatemplateinfo.setMetaId(aameta.getMetaId());
						aatemplateinfo.setTemplateId("T" + templateId);
						aatemplateinfoService.aaTemplateInfoRegister(aatemplateinfo);
					}
				}
			}
			String er = getText("E75002");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ok", true);
			map.put("er", er);
			outJson(map);
		}
		catch (Exception e) {
			String er = getText("E75003");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ok", false);
			map.put("er", er);
			outJson(map);
		}
		return null;
	}

	/**
	 * @return 画面連携テンプレートサービス
	 */
	public AatemplateService getAatemplateService() {
		return aatemplateService;
	}

	/**
	 * @param aatemplateService 画面連携テンプレートサービス
	 */
	public void setAatemplateService(AatemplateService aatemplateService) {
		this.aatemplateService = aatemplateService;
	}

	/**
	 * @return 画面連携メタ情報サービス
	 */
	public AametaService getAametaService() {
		return aametaService;
	}

	/**
	 * @param aametaService 画面連携メタ情報サービス
	 */
	public void setAametaService(AametaService aametaService) {
		this.aametaService = aametaService;
	}

	/**
	 * Injected like the other services although it is declared near the end; every listing and
	 * registration method depends on it.
	 */
	@Autowired
	/** メタ情報用サービス */
	private AametaService aametaService;

	/**
	 * @return メタ情報管理名前
	 */
	public String getMateName() {
		return mateName;
	}

	/**
	 * @param mateName メタ情報管理名前
	 */
	public void setMateName(String mateName) {
		this.mateName = mateName;
	}

	/**
	 * @return テンプレート名
	 */
	public String getTemplateName() {
		return templateName;
	}

	/**
	 * @param templateName テンプレート名
	 */
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	/**
	 * Controls the flag value that templateRegister stores on new templates.
	 */
	public String getDefaultFlg() {
		return defaultFlg;
	}

	public void setDefaultFlg(String defaultFlg) {
		this.defaultFlg = defaultFlg;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

}
