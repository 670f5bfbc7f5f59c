/*
 * Serves the column options screen. init fills the localized message fields and a column list for
 * display, and setoptionse saves the edited column rows posted back in col, replying with JSON.
 * all loads the rows from ColListService and replaces each row's display name with one looked up
 * by the same column id, from the meta service or the base-column service. Before each update the
 * save stamps the row with the logged-in user and the current time, so WebHelper.getUser must
 * return a user during the request.
 */
package jp.co.ralnoro.cms.web.action.setup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.ralnoro.cms.bizshare.dto.AaMetaDto;
import jp.co.ralnoro.cms.bizshare.dto.ColBaseDto;
import jp.co.ralnoro.cms.bizshare.dto.ColListDto;
import jp.co.ralnoro.cms.bizshare.service.AametaService;
import jp.co.ralnoro.cms.bizshare.service.ColBaseService;
import jp.co.ralnoro.cms.bizshare.service.ColListService;
import jp.co.ralnoro.cms.core.util.DateUtils;
import jp.co.ralnoro.cms.web.def.base.BaseAction;
import jp.co.ralnoro.cms.web.helper.WebHelper;

import org.springframework.beans.factory.annotation.Autowired;

public class OptionseConfigAction extends BaseAction {
	
	@Autowired
	private AametaService aametaService;
	
	@Autowired
	private ColListService collistService;
	
	@Autowired
	private ColBaseService colbaseService;
	
	ColListDto collist= new ColListDto();
	
	/**
	 * Localized messages exposed through getters for the screen. all assigns them on each init,
	 * while setoptionse does not assign them and uses its own local variable instead.
	 */
	public String er;
	public String er1;
	public String er2;
	public String er3;
	public String er4;
	public String er9;
	public String er20;
	
	/**
	 * Rows shown on the screen, filled by all from collistService.colList, with names resolved per
	 * column id.
	 */
	public List<ColListDto> list;

	
	
	
	public ColListDto getCollist() {
		return collist;
	}

	public void setCollist(ColListDto collist) {
		this.collist = collist;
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

	public AametaService getAametaService() {
		return aametaService;
	}

	public void setAametaService(AametaService aametaService) {
		this.aametaService = aametaService;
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

	/**
	 * Rows posted back by the screen for saving. It starts empty, so a request with no rows
	 * updates nothing and still replies ok.
	 */
	public List<ColListDto> col=new ArrayList<ColListDto>();
	
	

	public List<ColListDto> getCol() {
		return col;
	}

	public void setCol(List<ColListDto> col) {
		this.col = col;
	}

	public ColBaseService getColbaseService() {
		return colbaseService;
	}

	public void setColbaseService(ColBaseService colbaseService) {
		this.colbaseService = colbaseService;
	}

	public ColListService getCollistService() {
		return collistService;
	}

	public void setCollistService(ColListService collistService) {
		this.collistService = collistService;
	}

	public List<ColListDto> getList() {
		return list;
	}

	public void setList(List<ColListDto> list) {
		this.list = list;
	}

	
	
	/**
	 * オプション設定
	 * 
	 * @return stringJson
	 */
	public String setoptionse() {
		HashMap<String, Object> map = new HashMap<String, Object>(); 
		
		try{
			int i;
			// Each row is updated on its own. If one update throws, the rows before it have
			// already been sent to updateColList, and the loop stops and goes to the failure
			// reply.
			for (i = 0; i < col.size(); i++) {
				ColListDto column = col.get(i);
				
				column.setUpdateUserId(WebHelper.getUser().getUserId());
				column.setUpdateDatetime(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
				collistService.updateColList(column);
				
			}
		 
			String er=this.getText("E80002");
			map.put("ok", true);
			map.put("er", er);
			outJson(map);

		}catch(Exception e){
			

			String er=this.getText("E80003");
			map.put("ok", false);
			map.put("er", er);
			outJson(map);
			
		}
		 
		
		// Null means no view is rendered, because outJson has already written the response.
		return null;
	}

	/**
	 * 初期化
	 */
	public void all() {

		er = this.getText("E00012", new String[] { "一覧列幅は2000" });
		er1 = this.getText("E80004");
		er20 = this.getText("E00004");
		er2 = this.getText("E80001");
		er3 = this.getText("E00012", new String[] { "Excel列幅は2000" });
		er4 = this.getText("E80004", new String[] { "一覧列幅" });
		er9 = this.getText("E00002");
		
		list = collistService.colList();
		
	
		// 列名はメタ情報または基本列から取得する
		for (int i = 0; i < list.size(); i++) {
			String id = list.get(i).getColId();
			AaMetaDto meta=aametaService.metaById(id);
			ColBaseDto colbasedto=colbaseService.colById(id);
            if (meta!=null) {
    			list.get(i).setColName(meta.getMetaName());
      		} 
            if (colbasedto!=null) {
    			list.get(i).setColName(colbasedto.getBaseName());
    		} 
		}
		 

	}

	/**
	 * 初期化
	 * 
	 * @return 画面名
	 */
	public String init() {

		all();
		
		// View name for the options page, returned after all has filled the list and the messages.
		return "optionseConfig";
	}
}
