/*
 * Backs the source (meta information) setup screen. It lists meta records with their master names
 * and handles register, update, duplicate-name check and delete requests, each replying with a
 * JSON map holding an ok flag and a value under "er". Registering writes two linked rows, an
 * AaMeta record and a column-list entry that share one generated id. Deletion removes both and
 * closes the gap in column order. deletebymetaId1 is the pre-delete check and the only method that
 * looks for templates still using the meta id. Request parameters arrive through the public fields
 * and setters.
 */
package jp.co.ralnoro.cms.web.action.setup;

import java.util.HashMap;
import java.util.List;

import jp.co.ralnoro.cms.bizshare.dto.AaMetaDto;
import jp.co.ralnoro.cms.bizshare.dto.AaTemplateInfoDto;
import jp.co.ralnoro.cms.bizshare.dto.ColListDto;
import jp.co.ralnoro.cms.bizshare.dto.MetaMstDto;
import jp.co.ralnoro.cms.bizshare.dto.UserDto;
import jp.co.ralnoro.cms.bizshare.service.AametaService;
import jp.co.ralnoro.cms.bizshare.service.AatemplateInfoService;
import jp.co.ralnoro.cms.bizshare.service.ColListService;
import jp.co.ralnoro.cms.bizshare.service.MetaMstService;
import jp.co.ralnoro.cms.core.util.DateUtils;
import jp.co.ralnoro.cms.web.def.base.BaseAction;
import jp.co.ralnoro.cms.web.helper.WebHelper;

import org.springframework.beans.factory.annotation.Autowired;

public class SourceConfigAction extends BaseAction{

    @Autowired
    private AatemplateInfoService aatemplateinfoService;
	
	/**
	 * Meta records for the screen table, each given its master name by all.
	 */
	public List<AaMetaDto> list;
	public String metaId;
	public String metaName;
	public String  dataType;
	public String comment;
	public String metaMstName;
	public String er;
	public AaMetaDto metadto;
	public MetaMstDto metamstdto;
	public String er1;
	public String er2;
	public String er3;
	public String er4;
	public String er5;
	/**
	 * Master entries offered on the screen, loaded by all from metaMstService.metaMstList.
	 */
	private List<MetaMstDto> userKindMap;
	
	
	@Autowired
	private AametaService aametaService;
	public AametaService getAametaService() {
		return aametaService;
	}

	public void setAametaService(AametaService aametaService) {
		this.aametaService = aametaService;
	}

	@Autowired
	private ColListService collistService;
	
	@Autowired
	private MetaMstService metamstService;
	
	
	
	
	public ColListService getCollistService() {
		return collistService;
	}

	public void setCollistService(ColListService collistService) {
		this.collistService = collistService;
	}

	public List<MetaMstDto> getUserKindMap() {
		return userKindMap;
	}

	public void setUserKindMap(List<MetaMstDto> userKindMap) {
		this.userKindMap = userKindMap;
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

	public AatemplateInfoService getAatemplateinfoService() {
		return aatemplateinfoService;
	}

	public void setAatemplateinfoService(AatemplateInfoService aatemplateinfoService) {
		this.aatemplateinfoService = aatemplateinfoService;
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

	public MetaMstService getMetamstService() {
		return metamstService;
	}

	public void setMetamstService(MetaMstService metamstService) {
		this.metamstService = metamstService;
	}

	public AaMetaDto getMetadto() {
		return metadto;
	}

	public void setMetadto(AaMetaDto metadto) {
		this.metadto = metadto;
	}

	public MetaMstDto getMetamstdto() {
		return metamstdto;
	}

	public void setMetamstdto(MetaMstDto metamstdto) {
		this.metamstdto = metamstdto;
	}

	public String getMetaName() {
		return metaName;
	}

	public void setMetaName(String metaName) {
		this.metaName = metaName;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getMetaMstName() {
		return metaMstName;
	}

	public void setMetaMstName(String metaMstName) {
		this.metaMstName = metaMstName;
	}

	public String getMetaId() {
		return metaId;
	}

	public List<AaMetaDto> getList() {
		return list;
	}

	public void setList(List<AaMetaDto> list) {
		this.list = list;
	}

	public void setMetaId(String metaId) {
		this.metaId = metaId;
	}

	/**
	 * ソース削除前からテーブル情報を取得
	 */
	public void deletebymetaId1() {
	    List<AaTemplateInfoDto> usingTemplates=aatemplateinfoService.selectByMetaId(metaId);
		HashMap<String, Object> map = new HashMap<String, Object>(); 
        // Any template using this meta id blocks deletion with a message. Otherwise ok is true and
        // the id itself, not a message, is returned under "er".
        if(usingTemplates.size()>0) {
        	 String er=this.getText("E76005");
     		 map.put("ok", false);
     		 map.put("er", er);
     		 outJson(map);	
        	
        }else {

       		map.put("ok", true);
       		map.put("er", metaId);
       		outJson(map);	
        }
        
	}
	
	    
	/**
	 * ソース削除
	 * 
	 * @return stringJson
	 */
	public String deletebymetaId() {
		HashMap<String, Object> map = new HashMap<String, Object>(); 
		
		try{
			aametaService.deleteByMetaId(metaId);
			
			// The order must be read before deleteColList removes the row, because it is the
			// starting point for renumbering the later columns.
			int deletedOrder = collistService.selectColListOrd(metaId);
			
			collistService.deleteColList(metaId);
			
			List<ColListDto> collist=collistService.selectColListAfter(deletedOrder);
			
			// 削除した列より後ろの列の順番を詰める
			for(int i=0;i<collist.size();i++) {
				
				// Example: deleting the column at order 3 turns later orders 4 and 5 into 3 and 4,
				// closing the gap left by the deleted column.
				collist.get(i).setOrder(collist.get(i).getOrder()-1);
				collistService.updateColList(collist.get(i));
			}
			
			
			 
			String er=this.getText("E76002");
			map.put("ok", true);
			map.put("er", er);
			outJson(map);

		}catch(Exception e){
			
			
			
			String er=this.getText("E76003");
			map.put("ok", false);
			map.put("er", er);
			outJson(map);
			
			// The failure reply is written first, and the stack trace only goes to standard error.
			e.printStackTrace();
		}
		
		
		return null;
	}
	 

	
	

	/**
	 * ソース登録
	 * 
	 * @return stringJson
	 */
	public String sourceRegister() {
		metadto=new AaMetaDto();

		metadto.setDataType(dataType);
		metadto.setComment(comment);
		metadto.setMetaName(metaName);
		

		try{
			// trim throws on a null name, and the catch turns that into the failure reply. An
			// unknown master name does not fail; it leaves metaMstId unset.
			MetaMstDto metaMst=metamstService.selectAaMetaMst(metaMstName.trim());
			if(metaMst!=null){
				
				metadto.setMetaMstId(metaMst.getMetaMstId());
				
			}
			// 現在時刻と乱数からIDを生成する
			String metaId =String.valueOf(System.currentTimeMillis()) + (int)(Math.random()*1000) ;

			// The random part is 0 to 999 and is not zero-padded, so ids vary in length: millis
			// 123456 with random 42 gives M12345642. The same id is used for both the meta record
			// and the column-list entry, which is what links them.
			metadto.setMetaId("M"+metaId);

			
			UserDto loginUser = WebHelper.getUser();
			metadto.setUpdateUserId(loginUser.getUserId());
		    metadto.setCreateDatetime(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
		    metadto.setUpdateDatetime(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
		 
			aametaService.aaMetaRegister(metadto);
			
			//列マスタに登録
			ColListDto collistdto=new ColListDto();
			
			collistdto.setColId("M"+metaId);
			// New column-list entries start with kind "2", both flags "0" and zero lengths.
			// colListMax()+1 places the entry last: a max of 7 gives order 8.
			collistdto.setColKind("2");
			collistdto.setExcelFlg("0");
			collistdto.setListFlg("0");
			collistdto.setExcelLength(0);
			collistdto.setUpdateUserId(loginUser.getUserId());
			collistdto.setUpdateDatetime(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
			collistdto.setColLength(0);
			collistdto.setOrder(collistService.colListMax()+1);
			
			collistdto.setCreateDatetime(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
			collistService.colListRegister(collistdto);
			// 成功時
			String er=this.getText("E77002");
			HashMap<String, Object> map = new HashMap<String, Object>(); 
			map.put("ok", true);
			map.put("er", er);
			outJson(map);

		}catch(Exception e){
			
			
			
			String er=this.getText("E77003");
			HashMap<String, Object> map = new HashMap<String, Object>(); 
			map.put("ok", false);
			map.put("er", er);
			outJson(map);
			
		}
		return null;
	}
	
	/**
	 * ソースを変更の場合にソースマスタの中にデータを持っているか
	 */
	public void ajaxFindsource() {
		metadto = aametaService.selectAaMeta(metaName.trim());
		
		HashMap<String, Object> map = new HashMap<String, Object>(); 
	
		// A clash exists only when a different record holds the name. Finding the same metaId
		// means the record being edited kept its own name, which passes. On success the reply is
		// the bare value true, not a map.
		if (metadto != null && metadto.getMetaId().equals(metaId)==false) {
			
			String er=this.getText("E77004");
			map.put("ok", false);
			map.put("er", er);
			outJson(map);
		}else{
			outJson(true);
		}
		
	}
	
	
	 /**
	 * ソース変更
	 * 
	 * @return stringJson
	 */
	public String sourceup(){
		

		try{
			String metaMstId=null;
			// With no matching master, metaMstId stays null and null is passed to updateMeta as
			// the master id.
			metamstdto =metamstService.selectAaMetaMst(metaMstName.trim());
			if(metamstdto!=null){
				metaMstId= metamstdto.getMetaMstId();
			}
			
			// A fresh DTO is built from the request fields only, so any field not set here reaches
			// updateMeta unset.
			metadto=new AaMetaDto();

			metadto.setDataType(dataType);
			metadto.setComment(comment);
			metadto.setMetaName(metaName);
		
			metadto.setMetaId(metaId);
			metadto.setMetaMstId(metaMstId);
			metadto.setUpdateUserId(WebHelper.getUser().getUserId());
		
			metadto.setCreateDatetime(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
			metadto.setUpdateDatetime(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
			
			int updateCount=aametaService.updateMeta(metadto);

			// Zero updated rows means no record had this metaId. Throwing sends that case to the
			// same failure reply as a service error.
			if (updateCount==0){
				throw new Exception();
			}else{
			String er=this.getText("E77002");
			HashMap<String, Object> map = new HashMap<String, Object>(); 
			map.put("ok", true);
			map.put("er", er);
			outJson(map);
		  }
		}catch(Exception e){
			String er=this.getText("E77003");
			HashMap<String, Object> map = new HashMap<String, Object>(); 
			map.put("ok", false);
			map.put("er", er);
			outJson(map);
		}
		return null;
	}

	/**
	 * 初期化
	 * 
	 * @return 画面名
	 */
	public String init() {

		all();
		// View name for the source setup page, returned after all has filled the lists and the
		// messages.
		return "sourceConfig";
	}
	
	/**
	 * 初期化
	 */
	public void all(){
		
		 userKindMap = metamstService.metaMstList();

		 er = this.getText("E76004");
		 er1 = this.getText("E76001");
		 er2 = this.getText("E00011", new String[]{"メタ情報名は100"});
		 er3 = this.getText("E00011", new String[]{"説明は20000"});
		 er4 = this.getText("E77005");
		 er5 = this.getText("E77001");
		 
		 
		 list=aametaService.metaList();
		 
		for(int i=0;i<list.size();i++){
			// Master names are looked up one record at a time by id. Records with no match keep
			// their existing name, and metamstdto is left holding the last lookup result.
			metamstdto =metamstService.selectAaMetaMstById(list.get(i).getMetaMstId());
			if(metamstdto!=null){
				list.get(i).setMetaMstName(metamstdto.getMetaMstName());}
		}
	}

}
