/*
 * Struts2 action for the contents search screen. It loads lookup lists from ContentsService and
 * runs a paged detail search. It exports the results as an xlsx download and answers AJAX calls
 * with JSON for metadata options, result counts and contents id checks. The HTTP session attribute
 * "detailSearchDto" is the shared state: searchDetail stores the criteria bound from a request
 * there, and excelExport and getcount read them back. Those two calls therefore depend on a prior
 * searchDetail that received criteria. The message fields are filled from message keys and read by
 * the JSP through their getters.
 */
package jp.co.ralnoro.cms.web.action.contents;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import jp.co.ralnoro.cms.bizshare.dto.ColBaseDto;
import jp.co.ralnoro.cms.bizshare.dto.ColShowDto;
import jp.co.ralnoro.cms.bizshare.dto.ContentsDto;
import jp.co.ralnoro.cms.bizshare.dto.MetaDto;
import jp.co.ralnoro.cms.bizshare.dto.MetaMstInfoDto;
import jp.co.ralnoro.cms.bizshare.dto.UserDto;
import jp.co.ralnoro.cms.bizshare.service.ContentsService;
import jp.co.ralnoro.cms.core.def.SystemConfig;
import jp.co.ralnoro.cms.core.logger.DebugLogger;
import jp.co.ralnoro.cms.core.util.DateUtils;
import jp.co.ralnoro.cms.web.def.base.BaseAction;
import jp.co.ralnoro.cms.web.dto.contents.ContentInfoDto;
import jp.co.ralnoro.cms.web.dto.contents.DetailSearchDto;
import jp.co.ralnoro.cms.web.helper.WebHelper;

import org.apache.catalina.connector.ClientAbortException;
import org.apache.poi.openxml4j.exceptions.OpenXML4JRuntimeException;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Maps the only named result to the search JSP; every String-returning action method here returns
 * "contentsSearch", while the void methods write their response directly.
 */
@Results({
		@Result(name = "contentsSearch", location = "/contents/ContentsSearch.jsp"),

})
public class ContentsAction extends BaseAction {

	private static final long serialVersionUID = 1L;
	// The list and message fields below are filled by init or searchDetail and read by the JSP
	// through the getters at the end of the class.
	private List<MetaDto> metaList;
	private List<ColBaseDto> infosList;
	private List<ColShowDto> csdList;
	private String metaId;
	private Integer page;
	private String exportInfos;
	private MetaDto metaDto;
	private UserDto userDto;
	private String userId;
	private String er;
	private String er2;
	private String er3;
	private String er4;
	private String er5;
	private String er6;
	private String er7;
	private String er8;
	private String er9;
	private String er10;
	private String er11;
	
	// er12 has no getter or setter and is never assigned, so the page cannot read it.
	private String er12;
	
	private String winOpen;
	private String winOpenNum;
	
	// Setter and getter let Struts bind this value from the request and render it back; no method
	// in this class reads it.
	private String colseWinName;
	public String getColseWinName() {
		return colseWinName;
	}

	public void setColseWinName(String colseWinName) {
		this.colseWinName = colseWinName;
	}

	// Holds the search criteria. Struts binds it from the request, or searchDetail restores it
	// from the session; it then carries paging state (page limit, page number, record count, url)
	// to the page.
	private DetailSearchDto detailSearchDto;
	private List<ColShowDto> titleList;
	private List<LinkedHashMap<String, Object>> rsList;
	private List<String> allColList;
	// Contents id checked by judgeId, bound from the request.
	private String judge;

	@Autowired
	private ContentsService contentsService;

	// Initial screen load. It clears er, fills the message fields, records the current user and
	// loads every lookup list the search form needs, without running a search.
	public String init() {
		er = "";

		er2 = this.getText("E00001");
		// E00011 is formatted with a different argument for each of er4, er5 and er6; the same key
		// and argument "300" is reused for er3 when searchDetail rejects an over-long keyword.
		er4 = this.getText("E00011", new String[] { "10" });
		er5 = this.getText("E00011", new String[] { "300" });
		er6 = this.getText("E00011", new String[] { "20000" });
		er7 = this.getText("E00003");
		er8 = this.getText("E04001");
		er10 = this.getText("E04003");
		er9 = this.getText("E04002");
		er11 = this.getText("E04004");

		// WebHelper.getUser is dereferenced without a check, so a logged-in user is a precondition
		// of init.
		userDto = WebHelper.getUser();
		userId = userDto.getUserId();
		infosList = contentsService.queryParamInfos();

		metaList = contentsService.queryMetas();

		csdList = contentsService.queryExcelInfos();

		titleList = contentsService.queryColList();

		allColList = contentsService.getAllColList();

		// Column B00005 is only shown to user kind "3"
		if (!WebHelper.getUser().getUserKind().equals("3")) {
			for (int i = 0; i < titleList.size(); i++) {
				if (titleList.get(i).getColId().equals("B00005")) {
					titleList.remove(titleList.get(i));
				}
			}

			for (int i = 0; i < csdList.size(); i++) {
				if (csdList.get(i).getColId().equals("B00005")) {
					csdList.remove(csdList.get(i));
				}
			}
			return "contentsSearch";

		}
		return "contentsSearch";
	}

	// JSON endpoint for one metadata id. metaType is the meta's data type, or "0" when no meta is
	// found. metaList holds the option list only when the type is "1" and is null otherwise.
	public void initDetail() throws IOException {
		metaDto = contentsService.queryMetaById(metaId);
		Map<String, Object> rsMap = new HashMap<String, Object>();
		List<MetaMstInfoDto> mmiList = null;
		if (this.metaDto != null) {
			if ("1".equals(this.metaDto.getDataType())) {
				mmiList = contentsService.queryOptions(this.metaId);
			}
			rsMap.put("metaType", this.metaDto.getDataType());
		} else {
			rsMap.put("metaType", "0");
		}

		rsMap.put("metaList", mmiList);
		outJson(rsMap);
	}

	// Runs the detail search for one page and prepares everything the search JSP renders,
	// including the lookup lists and messages that init also loads.
	public String searchDetail() {
		// winOpen and winOpenNum are only copied from the session for display; this class never
		// writes them to the session.
		winOpen = (String) WebHelper.getRequest().getSession().getAttribute("winOpen");
		winOpenNum = (String) WebHelper.getRequest().getSession().getAttribute("winOpenNum");
		
		// A null DTO means the request carried no criteria, as when paging by url, so the last
		// criteria saved in the session are reused, or an empty DTO if none exist. Bound criteria
		// replace the session copy, which excelExport and getcount read later.
		if (this.detailSearchDto == null) {
			this.detailSearchDto = (DetailSearchDto) WebHelper.getRequest().getSession()
					.getAttribute("detailSearchDto");
			if (this.detailSearchDto == null) {
				this.detailSearchDto = new DetailSearchDto();
			}
		} else {
			WebHelper.getRequest().getSession().setAttribute("detailSearchDto", this.detailSearchDto);
		}

		infosList = contentsService.queryParamInfos();
		csdList = contentsService.queryExcelInfos();
		metaList = contentsService.queryMetas();
		titleList = contentsService.queryColList();
		allColList = contentsService.getAllColList();
		if (!WebHelper.getUser().getUserKind().equals("3")) {
			for (int i = 0; i < titleList.size(); i++) {
				if (titleList.get(i).getColId().equals("B00005")) {
					titleList.remove(titleList.get(i));
				}
			}
			for (int i = 0; i < csdList.size(); i++) {
				if (csdList.get(i).getColId().equals("B00005")) {
					csdList.remove(csdList.get(i));
				}
			}
		}

		er4 = this.getText("E00011", new String[] { "10" });
		er5 = this.getText("E00011", new String[] { "300" });
		er6 = this.getText("E00011", new String[] { "20000" });
		er7 = this.getText("E00003");
		er8 = this.getText("E04001");
		er10 = this.getText("E04003");
		er9 = this.getText("E04002");
		er11 = this.getText("E04004");

		List<ContentInfoDto> contentInfoList = detailSearchDto.getContInfoList();

		// Condition rows of data type "1" get their option list reloaded so the page can redraw
		// their selection lists with the chosen values.
		if (contentInfoList != null) {
			for (ContentInfoDto contentInfoDto : contentInfoList) {
				if ("1".equals(contentInfoDto.getDataType())) {
					contentInfoDto.setSelList(contentsService.queryOptions(contentInfoDto.getMetaId()));
				}
			}
		}

		// A keyword longer than 300 characters skips the query entirely. The page is reset to page
		// 1 with a record count of 0 and the error messages, so the form re-renders without
		// results.
		if (detailSearchDto.getContentsKey() != null && detailSearchDto.getContentsKey().length() > 300) {
			er2 = this.getText("E00001");
			er3 = this.getText("E00011", new String[] { "300" });
			detailSearchDto.setPageLimit(Integer.valueOf(SystemConfig.getListMax()));
			detailSearchDto.setRecordCount(0L);
			detailSearchDto.setPageNo(1);
			detailSearchDto.setUrl(WebHelper.getRequest().getContextPath() + WebHelper.getRequest().getServletPath());
			return "contentsSearch";
		}

		// The same map drives both the row query and the count query. The "userKind" key carries
		// the user's access authority, not the user kind checked above.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("titleList", titleList);
		paramMap.put("detailSearchDto", detailSearchDto);
		paramMap.put("userKind", WebHelper.getUser().getAccessAuth());
		paramMap.put("view", 1);
		paramMap.put("AllColList", allColList);
		paramMap.put("isexcel", 1);
		detailSearchDto.setPageLimit(Integer.valueOf(SystemConfig.getListMax()));
		// With no page parameter, the first page is shown; for example, page null makes pageNo 1
		// while pageLimit comes from SystemConfig.getListMax.
		if (this.page == null) {
			this.page = Integer.valueOf(1);
		}
		detailSearchDto.setPageNo(this.page);
		detailSearchDto.setUrl(WebHelper.getRequest().getContextPath() + WebHelper.getRequest().getServletPath());
		rsList = contentsService.searchContentInfo(paramMap);

		Long recordCount = contentsService.searchContentInfoCount(paramMap);
		detailSearchDto.setRecordCount(recordCount);

		// The record count is already stored on the DTO before this check, so an empty page still
		// shows the count returned by the count query.
		if ((rsList == null) || (rsList.size() == 0)) {
			er = this.getText("E00001");
			er2 = this.getText("E00001");
			return "contentsSearch";
		}

		// These two columns are replaced by their trimmed string form. For example, a value "2020
		// " becomes "2020", and a non-string value becomes its toString text.
		for (LinkedHashMap<String, Object> rsmap : rsList) {
			if (rsmap.get("contents_date") != null) {
				rsmap.put("contents_date", rsmap.get("contents_date").toString().trim());
			}
			if (rsmap.get("audio_kind") != null) {
				rsmap.put("audio_kind", rsmap.get("audio_kind").toString().trim());
			}
		}
		// er2 is cleared only on a successful search with rows; every other return leaves it set.
		er2="";
		return "contentsSearch";
	}

	// Streams the current search result as an xlsx attachment. The columns come from the
	// comma-separated exportInfos and the criteria from the session, so exportInfos must be
	// non-null.
	public void excelExport() throws IOException {
		Map<String, Object> paramMap = new HashMap<String, Object>();

		String[] infoArr = null; 
		
		if (exportInfos.contains(",")) {
			// For example, "A,B" yields the two-element array {"A","B"}, and a value without a
			// comma becomes a one-element array.
			infoArr = exportInfos.split(",");
		} else {
			infoArr = new String[] { exportInfos };
		}

		// Reads the criteria saved by the last searchDetail; the export ignores any DTO bound on
		// this request.
		detailSearchDto = (DetailSearchDto) WebHelper.getRequest().getSession().getAttribute("detailSearchDto");
		paramMap.put("infoArr", infoArr);
		paramMap.put("detailSearchDto", detailSearchDto);
		paramMap.put("userKind", WebHelper.getUser().getAccessAuth());
		allColList = contentsService.getAllColList();
		paramMap.put("list", allColList);
		// 出力対象項目
		SXSSFWorkbook workbook = contentsService.exportExcel(paramMap);
		// The filename is the fixed prefix plus today's date as yyyyMMdd plus ".xlsx". It is
		// URL-encoded as UTF-8 so the non-ASCII prefix survives in the header.
		String downloadDate = DateUtils.dateToString(new Date(), "yyyyMMdd");
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("application/x-msdownload;charset=utf-8");
		response.setHeader("Content-Disposition", "attachment;filename="
				+ URLEncoder.encode("検索結果一覧_" + downloadDate + ".xlsx", "UTF-8"));
		response.setHeader("Pragma", "public");
		response.setHeader("Cache-Control", "max-age=30");
		OutputStream fOut = null;
		// A client abort or an OpenXML4J runtime error during writing is only logged, and other
		// IOExceptions propagate after the finally block runs.
		try {
			fOut = response.getOutputStream();
			workbook.write(fOut);
			fOut.flush();
			
		}
		catch (ClientAbortException e) {
			DebugLogger.log("ダウンロードがキャンセルされました。");
		} catch (OpenXML4JRuntimeException e) {
            DebugLogger.log("ダウンロードがキャンセルされました。");
        }finally {
			// Closing is attempted even after a failed write, and a close failure is logged rather
			// than thrown, so dispose below still runs and releases the streaming workbook's
			// temporary files.
			try {
				if (fOut != null) {
					fOut.close();
				}
			} catch (Exception e) {
				DebugLogger.log("ダウンロード時にエラーが発生しました。");
			}
			workbook.dispose();
			workbook = null;

		}

	}
	// AJAX check that writes JSON true when the session criteria match at least one record and
	// false otherwise. It builds the same parameter map as searchDetail, without resetting the
	// paging values already stored on the session DTO.
	public void getcount() {

		Map<String, Object> paramMap = new HashMap<String, Object>();
		allColList = contentsService.getAllColList();
		titleList = contentsService.queryColList();
		detailSearchDto = (DetailSearchDto) WebHelper.getRequest().getSession().getAttribute("detailSearchDto");
		paramMap.put("userKind", WebHelper.getUser().getAccessAuth());
		paramMap.put("detailSearchDto", detailSearchDto);
		paramMap.put("AllColList", allColList);
		paramMap.put("titleList", titleList);
		paramMap.put("view", 1);
		paramMap.put("isexcel", 1);
		contentsService.searchContentInfo(paramMap);
		Long recordCount = contentsService.searchContentInfoCount(paramMap);
		// A count of 0 or less gives false.
		if (recordCount<=0) {
			outJson(false);
		}else
		{
			outJson(true);
		}
	}
	// Writes JSON {ok, msg}. ok is true only when selectContentsById returns a non-empty list for
	// judge, and msg carries the E00007 text in both cases.
	public void judgeId() {
		String msg=getText("E00007");
		HashMap<String, Object> map=new HashMap<String, Object>();
		List<ContentsDto> conlist=null;
		conlist = contentsService.selectContentsById(judge);
		if (conlist == null||conlist.size()==0) {
			map.put("ok", false);
			map.put("msg", msg);
			outJson(map);
			
		}else {
			map.put("ok", true);
			map.put("msg", msg);
			outJson(map);
		}
	}

	public ContentsService getContentsService() {
		return contentsService;
	}

	// Lets the service be set directly as well as by the Autowired field injection.
	public void setContentsService(ContentsService contentsService) {
		this.contentsService = contentsService;
	}

	public Integer getPage() {
		return page;
	}

	// Bound from the request parameter; searchDetail treats null as page 1.
	public void setPage(Integer page) {
		this.page = page;
	}

	public List<MetaDto> getMetaList() {
		return metaList;
	}

	public void setMetaList(List<MetaDto> metaList) {
		this.metaList = metaList;
	}

	public List<ColBaseDto> getInfosList() {
		return infosList;
	}

	public void setInfosList(List<ColBaseDto> infosList) {
		this.infosList = infosList;
	}

	public String getMetaId() {
		return metaId;
	}

	public void setMetaId(String metaId) {
		this.metaId = metaId;
	}

	public MetaDto getMetaDto() {
		return metaDto;
	}

	public void setMetaDto(MetaDto metaDto) {
		this.metaDto = metaDto;
	}

	public List<ColShowDto> getCsdList() {
		return csdList;
	}

	public void setCsdList(List<ColShowDto> csdList) {
		this.csdList = csdList;
	}

	public String getExportInfos() {
		return exportInfos;
	}

	public void setExportInfos(String exportInfos) {
		this.exportInfos = exportInfos;
	}

	public UserDto getUserDto() {
		return userDto;
	}

	public void setUserDto(UserDto userDto) {
		this.userDto = userDto;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public DetailSearchDto getDetailSearchDto() {
		return detailSearchDto;
	}

	// Struts calls this when the request carries criteria, which makes searchDetail store them in
	// the session instead of restoring the old ones.
	public void setDetailSearchDto(DetailSearchDto detailSearchDto) {
		this.detailSearchDto = detailSearchDto;
	}

	public List<ColShowDto> getTitleList() {
		return titleList;
	}

	public void setTitleList(List<ColShowDto> titleList) {
		this.titleList = titleList;
	}

	public List<LinkedHashMap<String, Object>> getRsList() {
		return rsList;
	}

	public void setRsList(List<LinkedHashMap<String, Object>> rsList) {
		this.rsList = rsList;
	}

	public String getEr() {
		return er;
	}

	public void setEr(String er) {
		this.er = er;
	}

	public String getEr2() {
		return er2;
	}

	public void setEr2(String er2) {
		this.er2 = er2;
	}

	public String getJudge() {
		return judge;
	}

	public void setJudge(String judge) {
		this.judge = judge;
	}

	public String getEr3() {
		return er3;
	}

	public void setEr3(String er3) {
		this.er3 = er3;
	}

	public String getEr4() {
		return er4;
	}

	public void setEr4(String er4) {
		this.er4 = er4;
	}

	public String getEr5() {
		return er5;
	}

	public void setEr5(String er5) {
		this.er5 = er5;
	}

	public String getEr6() {
		return er6;
	}

	public void setEr6(String er6) {
		this.er6 = er6;
	}

	public String getEr7() {
		return er7;
	}

	public void setEr7(String er7) {
		this.er7 = er7;
	}

	public List<String> getAllColList() {
		return allColList;
	}

	public void setAllColList(List<String> allColList) {
		this.allColList = allColList;
	}

	public String getEr8() {
		return er8;
	}

	public void setEr8(String er8) {
		this.er8 = er8;
	}

	public String getEr10() {
		return er10;
	}

	public void setEr10(String er10) {
		this.er10 = er10;
	}

	public String getEr9() {
		return er9;
	}

	public void setEr9(String er9) {
		this.er9 = er9;
	}

	public String getEr11() {
		return er11;
	}

	public void setEr11(String er11) {
		this.er11 = er11;
	}

	// Filled from the session in searchDetail only; init leaves it unset.
	public String getWinOpen() {
		return winOpen;
	}

	public void setWinOpen(String winOpen) {
		this.winOpen = winOpen;
	}

	public String getWinOpenNum() {
		return winOpenNum;
	}

	public void setWinOpenNum(String winOpenNum) {
		this.winOpenNum = winOpenNum;
	}

}
