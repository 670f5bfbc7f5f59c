/*
 * Handles the reference-master setup screen, where each master (MetaMstDto) owns a set of info
 * rows (MetaMstInfoDto). init runs all() to load message texts and the master list for the page.
 * The AJAX methods check name availability, return a master's info rows, delete a master, and
 * register or update one. Register and update receive the info rows in two request-bound lists,
 * minfolist and minfolistfz, and store each non-blank entry under the master's id. Replies go
 * through outJson, and the methods that return String return null, so no view is rendered.
 */
package jp.co.ralnoro.cms.web.action.setup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.ralnoro.cms.bizshare.dto.AaMetaDto;
import jp.co.ralnoro.cms.bizshare.dto.MetaMstDto;
import jp.co.ralnoro.cms.bizshare.dto.MetaMstInfoDto;
import jp.co.ralnoro.cms.bizshare.service.AametaService;
import jp.co.ralnoro.cms.bizshare.service.MetaMstInfoService;
import jp.co.ralnoro.cms.bizshare.service.MetaMstService;
import jp.co.ralnoro.cms.core.exception.SystemException;
import jp.co.ralnoro.cms.core.util.DateUtils;
import jp.co.ralnoro.cms.web.def.base.BaseAction;
import jp.co.ralnoro.cms.web.helper.WebHelper;

import org.springframework.beans.factory.annotation.Autowired;

public class OptionConfigAction extends BaseAction{
   @Autowired
   private AametaService metaService;
   @Autowired
   private MetaMstService metamstService;
   @Autowired
   private MetaMstInfoService metamstinfoService;
   public String er;
   public String er1;
   public String er2;
   public String er3;
   public String er4;
   public String er5;
   public String er6;
public AametaService getMetaService() {
	return metaService;
}
public void setMetaService(AametaService metaService) {
	this.metaService = metaService;
}
public MetaMstInfoService getMetamstinfoService() {
	return metamstinfoService;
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
/**
 * The trimmed name is looked up: true means it is free, otherwise a map with ok false and the
 * E79004 text is sent.
 */
public void ajaxFindoption(){
	Map<String, Object> map = new HashMap<String, Object>();
	
	MetaMstDto sameName=metamstService.selectAaMetaMst(meta.getMetaMstName().trim());
	if(sameName==null){
		outJson(true);
	}else {
		
		String er=getText("E79004");
		map.put("ok", false);
        map.put("er", er);
        outJson(map);
	}
}
/**
 * Sends the info rows stored for the trimmed metaMstId request parameter.
 */
public void ajaxFindoptioninfo(){
	
	outJson(metamstinfoService.selectMetaMstInfo(metaMstId.trim()));
	
}
public void setMetamstinfoService(MetaMstInfoService metamstinfoService) {
	this.metamstinfoService = metamstinfoService;
}
/**
 * meta, minfolist and minfolistfz are bound from request parameters; the lists start empty, so the
 * loops in register and update run zero times when none are sent.
 */
public MetaMstDto meta=new MetaMstDto();
public List<MetaMstInfoDto> minfolist=new ArrayList<MetaMstInfoDto>();
public List<MetaMstInfoDto> minfolistfz=new ArrayList<MetaMstInfoDto>();
public List<MetaMstInfoDto> getMinfolistfz() {
	return minfolistfz;
}
public void setMinfolistfz(List<MetaMstInfoDto> minfolistfz) {
	this.minfolistfz = minfolistfz;
}
public List<MetaMstInfoDto> getMinfolist() {
	return minfolist;
}
public void setMinfolist(List<MetaMstInfoDto> minfolist) {
	this.minfolist = minfolist;
}
public MetaMstDto getMeta() {
	return meta;
}
public void setMeta(MetaMstDto meta) {
	this.meta = meta;
}
public String getMetaMstId() {
	return metaMstId;
}
public void setMetaMstId(String metaMstId) {
	this.metaMstId = metaMstId;
}
public MetaMstService getMetamstService() {
	return metamstService;
}
public void setMetamstService(MetaMstService metamstService) {
	this.metamstService = metamstService;
}
public List<MetaMstDto> getList() {
	return list;
}
public void setList(List<MetaMstDto> list) {
	this.list = list;
}
public String metaMstId;
public List<MetaMstDto> list;

/**
 * A master still referenced by any AaMeta is kept, and the E78005 text names the first referencing
 * entry; otherwise the master row is deleted and then its info rows.
 */
public String deletebymetaMstId(){
	Map<String, Object> map = new HashMap<String, Object>();
	try {
		List<AaMetaDto> usingMetas=metaService.metaByMetaMstId(metaMstId); 
		if (usingMetas.size()>0) {
			String er=getText("E78005",new String[]{usingMetas.get(0).getMetaName()});
			map.put("ok", false);
	        map.put("er", er);
	        outJson(map);
		}
		else {
			metamstService.deleteMetaMst(metaMstId);	
			metamstinfoService.deleteMetaMstInfo(metaMstId);
			String er=getText("E78002");
			map.put("ok", true);
	        map.put("er", er);
	        outJson(map);
		}
	} catch (Exception e) {
		String er=getText("E78003");
		map.put("ok", "ero");
		map.put("er", er);
		outJson(map);
	}
	return null;
}

public String optionRegister(){
	Map<String, Object> map = new HashMap<String, Object>();
	try {
		
		// The id is S plus the millisecond count plus an unpadded random 0–999 value: millis 1000
		// and random 42 give S100042.
		String metaMstId=System.currentTimeMillis()+"";
		metaMstId=metaMstId+(int)(Math.random()*1000);
		meta.setMetaMstId("S"+metaMstId);
		meta.setUpdateUserId(WebHelper.getUser().getUserId());
		meta.setUpdateDatetime(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
		meta.setCreateDatetime(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
		// The master row is written first, then the info rows that carry its id.
		metamstService.aaMetaMstRegister(meta);	
		for (int i = 0; i < minfolist.size(); i++) {
			MetaMstInfoDto metainfo=minfolist.get(i);
			// Null entries and entries whose value is blank after trimming are skipped; the stored
			// value itself is not trimmed.
			if(metainfo!=null&&!metainfo.getValue().trim().equals("")){
				metainfo.setMetaMstId("S"+metaMstId);
				metamstinfoService.aaMetaMstInfoRegister(metainfo);
			}
		}
		for (int i = 0; i < minfolistfz.size(); i++) {
			MetaMstInfoDto metainfo=minfolistfz.get(i);
			if(metainfo!=null&&!metainfo.getValue().trim().equals("")){
				metainfo.setMetaMstId("S"+metaMstId);
				metamstinfoService.aaMetaMstInfoRegister(metainfo);
			}
		}
	    String er=getText("E79002");
	    map.put("ok", true);
	    map.put("er", er);
	    outJson(map);
	} catch (Exception e) {
		String er=getText("E79003");
		map.put("ok", false);
		map.put("er", er);
		outJson(map);
	}
	return null;
}
public String optionupdate(){
	Map<String, Object> map = new HashMap<String, Object>();
	try {
		MetaMstDto sameName=metamstService.selectAaMetaMst(meta.getMetaMstName());
		// A matching name is accepted only when it belongs to the master being edited.
		if(sameName!=null&&!sameName.getMetaMstId().equals(meta.getMetaMstId())){
			String er=getText("E79004");
			map.put("ok", false);
	        map.put("er", er);
	        outJson(map);
		}else {
			int updateCount= metamstService.updateMetaMst(meta);
			// No row updated means the id is unknown; the thrown exception leads to the E79003
			// reply.
			if(updateCount==0){
				throw new Exception();
			}
			// Info rows are replaced wholesale: all existing rows for the id are deleted, then the
			// non-blank entries of both lists are inserted again, so a row left out of the request
			// disappears.
			metamstinfoService.deleteMetaMstInfo(meta.getMetaMstId());
			for (int i = 0; i < minfolist.size(); i++) {
				MetaMstInfoDto metainfo=minfolist.get(i);
				if(metainfo!=null&&!metainfo.getValue().trim().equals("")){
					metainfo.setMetaMstId(meta.getMetaMstId());
					metamstinfoService.aaMetaMstInfoRegister(metainfo);
				}
			}
			for (int i = 0; i < minfolistfz.size(); i++) {
				MetaMstInfoDto metainfo=minfolistfz.get(i);
				if(metainfo!=null&&!metainfo.getValue().trim().equals("")){
					metainfo.setMetaMstId(meta.getMetaMstId());
					metamstinfoService.aaMetaMstInfoRegister(metainfo);
				}
			}
			String er=getText("E79002");
			map.put("ok", true);
			map.put("er", er);
			outJson(map);
		}
	} catch (Exception e) {
		String er=getText("E79003");
		map.put("ok", "dsfd");
		map.put("er", er);
		outJson(map);
	}
	      
	return null;
}

/**
 * Loads the page's message texts, filling E00011 with a per-field argument, together with the full
 * master list.
 */
public void all() {
	er=getText("E78004");
	er1=getText("E78001");
	er2=getText("E00011", new String[] { "参照マスタ名は100" });
  	er3=getText("E00011", new String[] { "説明は20000" });
  	er4=getText("E79005");
  	er5=getText("E79001");
	er6=getText("E00011", new String[] { "説明は20000" });
	list=metamstService.metaMstList();
}
public String init() {
	try {
		all();
		return "optionConfig";
	} catch (Exception e) {
		e.printStackTrace();
		throw new SystemException(e);
	}
}
}
