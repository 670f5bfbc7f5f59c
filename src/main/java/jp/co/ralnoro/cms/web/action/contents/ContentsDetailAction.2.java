package jp.co.ralnoro.cms.web.action.contents;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import jp.co.ralnoro.cms.bizshare.dto.ContentsDto;
import jp.co.ralnoro.cms.bizshare.dto.ContentsInfoDto;
import jp.co.ralnoro.cms.bizshare.service.ContentsService;
import jp.co.ralnoro.cms.core.def.MessageType;
import jp.co.ralnoro.cms.core.def.SystemConfig;
import jp.co.ralnoro.cms.core.logger.DebugLogger;
import jp.co.ralnoro.cms.core.logger.ErrorLogger;
import jp.co.ralnoro.cms.web.def.base.BaseAction;
import jp.co.ralnoro.cms.web.dto.contents.FileUploadStatus;
import jp.co.ralnoro.cms.web.helper.WebHelper;
import jp.co.ralnoro.cms.web.util.FileUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@SuppressWarnings("rawtypes")
@Results({@Result(name = "audioPreview", location = "/contents/audioPreview.jsp")})
public class ContentsDetailAction extends BaseAction {

    @Autowired
    private ContentsService contentsService;

    /**
     * コンテンツ情報
     */
    private ContentsDto contentsDto = new ContentsDto();
    
    private String uploadNum;

    private File file;
    
    /** ドロップファイルグローバル変数名 */
    private String fileFileName;
    /**
     * 更新処理で編集中にほかのユーザーがコンテンツ更新した場合のチェック
     */
    private String contentsDtoOld;
    private String templateDtoOld;
    private String thumbnailOld;
    private String existFlg;
    private String fileSize;
    private String fileSizeOneByOne;
    private String chunk;
    private String chunks;
    private String size;
    private String status;
    
    /**
     * 編集開始時の内容と現在の内容を比較し、ほかのユーザーに更新されていなければ"true"を返します。
     */
    public void checkIsUpdateByOther() {
    	try {
    		if(StringUtils.isEmpty(this.contentsDto.getContentsId())) {
    			this.outJson("true");
    			return;
    		}
    		ObjectMapper mapper = new ObjectMapper();
    		mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
    		mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
    		ContentsDto cDto = (ContentsDto) mapper.readValue(this.contentsDtoOld, ContentsDto.class);
    		ContentsDto currentDto = contentsService.getContentsInfoById(this.contentsDto.getContentsId());
    		if(!currentDto.getAudioClientId().equals(cDto.getAudioClientId())) {
    			this.outJson("false");
    			return;
    		}
    		if(!currentDto.getContentsDate().equals(cDto.getContentsDate())) {
    			this.outJson("false");
    			return;
    		}
    		if(!currentDto.getAudioKind().equals(cDto.getAudioKind())) {
    			this.outJson("false");
    			return;
    		}
    		if(!currentDto.getTitle().equals(cDto.getTitle())) {
    			this.outJson("false");
    			return;
    		}
    		if(!checkEqual(currentDto.getComment(), cDto.getComment())) {
    			this.outJson("false");
    			return;
    		}
    		if(!checkEqual(currentDto.getAccessAuth(), cDto.getAccessAuth())) {
    			this.outJson("false");
    			return;
    		}
    		if(!checkEqual(currentDto.getTemplateId(), cDto.getTemplateId())) {
    			this.outJson("false");
    			return;
    		}
    		//サムネイルの更新日時を比較
    		File file = getThumbnailUpdateDate();
    		String currentThumbnail = null;
    		if(file != null) {
    			currentThumbnail = String.valueOf(file.lastModified());
    		}
    		if(!checkEqual(this.thumbnailOld, currentThumbnail)) {
    			this.outJson("false");
    			return;
    		}
    		//テンプレートのメタ情報を比較
    		JavaType jType = mapper.getTypeFactory().constructParametricType(ArrayList.class, ContentsInfoDto.class);
    		List<ContentsInfoDto> templateListDto = (List) mapper.readValue(this.templateDtoOld, jType);
    		List<ContentsInfoDto> currentListTemplate = contentsService.getContentsMetaByCid(this.contentsDto.getContentsId());
    		if(CollectionUtils.isEmpty(templateListDto) && !CollectionUtils.isEmpty(currentListTemplate)) {
    			this.outJson("false");
    			return;
    		}
    		if(CollectionUtils.isEmpty(currentListTemplate) && !CollectionUtils.isEmpty(templateListDto)) {
    			this.outJson("false");
    			return;
    		}
    		if(!CollectionUtils.isEmpty(currentListTemplate) && !CollectionUtils.isEmpty(templateListDto)) {
    			if(currentListTemplate.size() != templateListDto.size()) {
    				this.outJson("false");
    				return;
    			}
    			for(int i = 0; i < templateListDto.size(); i++) {
    				if(!checkEqual(templateListDto.get(i).getMetaId(), currentListTemplate.get(i).getMetaId())) {
    					this.outJson("false");
    					return;
    				}
    				if(!checkEqual(templateListDto.get(i).getValue(), currentListTemplate.get(i).getValue())) {
    					this.outJson("false");
    					return;
    				}
    			}
    		}
    		this.outJson("true");
    	} catch (Exception e) {
    		ErrorLogger.log(e, MessageType.ERROR, "", "");
    		this.outJson("1");
    	}
    }
    
    /**
     * 空文字とnullを同じとみなして文字列を比較します。
     */
    private boolean checkEqual(String str1, String str2) {
    	if(StringUtils.isEmpty(str1) && StringUtils.isNotEmpty(str2)) {
    		return false;
    	}
    	if(StringUtils.isEmpty(str2) && StringUtils.isNotEmpty(str1)) {
    		return false;
    	}
    	if(StringUtils.isEmpty(str2) && StringUtils.isEmpty(str1)) {
    		return true;
    	}
    	return str1.equals(str2);
    }
    
    public void multiUpload() {
        
    	Map<String,String> multiUploadNumMap = WebHelper.getMultiUploadNumMap();
        String multiUploadNum = multiUploadNumMap.get(uploadNum);
        if(StringUtils.isEmpty(multiUploadNum)) {
        	//「アプリケーションの最大アップロード/ダウンロードファイル数」をカウント
			createSysUploadTime("application_upload_timeout_count","multi");
			//複数ファイルのため、番号付き複数セッションを作ります。
			multiUploadNumMap.put(uploadNum, "default");
			//複数ファイルのセッションをセット
			WebHelper.setMultiUploadNumMap(multiUploadNumMap);
        }
    	
    	HttpServletRequest request = ServletActionContext.getRequest();
    	String multiFileName = String.valueOf(request.getParameter("multiFileName"));
    	String[] multiFileNames = multiFileName.split(",");
        if(StringUtils.isEmpty(multiFileName) ||
        		StringUtils.isEmpty(this.contentsDto.getContentsId()) ||
        		StringUtils.isEmpty(this.size) ||
        		StringUtils.isEmpty(this.uploadNum) ||
        		StringUtils.isEmpty(this.existFlg) ||
        		StringUtils.isEmpty(this.fileSize) ||
        		StringUtils.isEmpty(this.fileSizeOneByOne) ||
        		StringUtils.isEmpty(this.fileFileName) ||
        		StringUtils.isEmpty(this.status)) {
        	this.operationLog(getText("M00023", new String[] {
        		this.contentsDto.getContentsId() }), getText("M00031", new String[] { getText("M00026") }));
    		multiUploadCountSessionClear();
    		clearUploadProgressSession("error");
            this.outJson("1", "パラメータ不正", "");
            return;
        }
        
		String path = SystemConfig.getRootDir() + "\\" +"contents\\"+this.contentsDto.getContentsId()
                + "\\" + "audio_multi";
		boolean validPath = isInsideDir(SystemConfig.getRootDir() + "\\" + "contents", path)
				&& isInsideDir(path, path + "\\" + fileFileName + ".audioTemp");
		for(String name : multiFileNames) {
			if(!isInsideDir(path, path + "\\" + name + ".audioTemp")) {
				validPath = false;
			}
		}
		if(!validPath) {
			this.operationLog(getText("M00023", new String[] {
				this.contentsDto.getContentsId() }), getText("M00031", new String[] { getText("M00026") }));
			multiUploadCountSessionClear();
			clearUploadProgressSession("error");
			this.outJson("1", "パラメータ不正", "");
			return;
		}
		try {
			if(StringUtils.isEmpty(multiUploadNum)) {
				this.operationLog(getText("M00023", new String[] { this.contentsDto.getContentsId()}),
            			getText("M00031", new String[] { getText("M00024")}));
				
				//アップロードを行う場合、チェックがあります。
		        if(FileUtil.isTimeOutSysUploadTime("application_upload_timeout_count",this.uploadNum)) {
		        	throw new Exception("99");
		        }
				
				
				//PCM系の必須チェックと重複チェック
				String errFileName = contentsUploadPcmCount(multiFileName);
				if(!"0".equals(errFileName)) {
					ouputErrorLogContentsUploadCont("multi");
					clearUploadProgressSession("error");
		            contentMultiUploadCuntMinus(path,multiFileName);
					multiUploadCountSessionClear();
		            this.outJson("11", errFileName, "");
		            return;
				}
				
				for(String name : multiFileNames) {
					//コンテンツのコンテンツテンプレート・ツリー・番組の同時アップロードチェック
					updateSameUploadCnt(path+"\\"+name,"W");
				}
				
		        File file = new File(path);
		        if (!file.exists()) {
		            file.mkdirs();
		        }
				
		        
				//フロントの進捗状況に、MAPのデータを作ります。
				List<String> fis = new ArrayList<String>();
				List<Long> fSize = new ArrayList<Long>();
				String[] sizeOneByone = this.fileSizeOneByOne.split(",");
				for(String size : sizeOneByone) {
					fSize.add(Long.valueOf(size));
				}
				for(String name : multiFileNames) {
					fis.add(name+".audioTemp");
				}
				FileUtil.saveFileStatus(Long.valueOf(this.fileSize), fis, fSize, this.uploadNum);
			}
			
			
	        if(StringUtils.isNotEmpty(this.chunk) && StringUtils.isNotEmpty(this.chunks)){
	        	if("0".equals(this.chunk)) {
	        		//最初の分割
	        		FileUtil.uploadFile(this.uploadNum,this.getFile(), path+"\\"+fileFileName+".audioTemp");
	        	} else {
		        	File file = this.getFile();
		        	//ランダムに番組の分割データを保存する
		        	FileUtil.randomAccessFile(this.uploadNum,path+"\\"+fileFileName,file);
		        	//最後の分割の場合、タイムアウトと容量のチェックをします。
		        	if(Integer.valueOf(chunk) == (Integer.valueOf(chunks)-1)) {
		        		if(FileUtil.isTimeOutSysUploadTime("application_upload_timeout_count",this.uploadNum)) {
				        	throw new Exception("99");
				        }
		        		
		        		if(this.multiFileSizeCheck(path,multiFileName,multiUploadNumMap)) {
			        		multiPutAllFileName();
		        		} else {
		            		DebugLogger.log("multi uploading"+fileFileName+ " chunk:"+chunk);
		            		ouputErrorLogContentsUploadCont("multi");
		            		outJson("9", fileFileName, "");
		            		return;
		        		}
		        	}
	        	}
	        } else {
	        	FileUtil.uploadFile(this.uploadNum,this.getFile(), path+"\\"+fileFileName+".audioTemp");
	        	
				if(FileUtil.isTimeOutSysUploadTime("application_upload_timeout_count",this.uploadNum)) {
		        	throw new Exception("99");
		        }
				
				if(this.multiFileSizeCheck(path,multiFileName,multiUploadNumMap)) {
	        		multiPutAllFileName();
        		} else {
            		DebugLogger.log("multi uploading"+fileFileName+ " chunk:"+chunk);
            		ouputErrorLogContentsUploadCont("multi");
            		outJson("9", fileFileName, "");
            		return;
        		}
	        }

	        Map<String,String> multiUploadNumMap2 = WebHelper.getMultiUploadNumMap();
    		String multiUploadNum2 = multiUploadNumMap2.get(this.uploadNum);
    	    if(StringUtils.isNotEmpty(multiUploadNum2) && multiFileName.equals(multiUploadNum2)) {
	        	//時間が切れたらエラーセッションをセットします。
	        	String time = "";
				if(FileUtil.isTimeOutSysUploadTime("application_upload_timeout_count",this.uploadNum)) {
		        	throw new Exception("99");
		        }
	        	
	
	        	//更新処理
	        	time = updateUploadTime("multi",this.contentsDto.getContentsId());
	            if(StringUtils.isEmpty(time)) {
	            	throw new Exception(getText("M00048"));
	            }
	        	
	
	            //一時ファイルに改名　ファイルを削除する
	            multiReNameSuccessFile(path,multiFileName);
				clearUploadProgressSession("success");
	            contentMultiUploadCuntMinus(path,multiFileName);
				multiUploadCountSessionClear();
	        	this.operationLog(getText("M00023", new String[] { this.contentsDto.getContentsId()}),
	        			getText("M00031", new String[] { getText("M00025")}));
	        	DebugLogger.log("multi uploading"+fileFileName+ " chunk:"+chunk);
	            this.outJson("0", time, "");
	            return;
    		} else {
	            DebugLogger.log("multi  uploading"+fileFileName+ " chunk:"+chunk);
	            this.outJson("2", "アップロード中:ファイル:"+fileFileName+ " chunk:"+chunk, "");
	            return;
    		}
		} catch (Exception e) {
			try {
				clearUploadProgressSession("error");
	            contentMultiUploadCuntMinus(path,multiFileName);
				multiUploadCountSessionClear();
				multiReturnFile(path,multiFileName);
			} catch (Exception e1) {
				ErrorLogger.log(e1, MessageType.ERROR, "", "");
			}
			
			if(StringUtils.isNotEmpty(e.getMessage()) && "99".equals(e.getMessage())) {
				DebugLogger.log(getText("M00050"));
	        	this.operationLog(getText("M00023", new String[] { this.contentsDto.getContentsId()}),
	        			getText("M00031", new String[] { getText("M00050")}));
	        	this.outJson(e.getMessage(), getText("M00050"), "");
	        	return;
			} else {
				ErrorLogger.log(e, MessageType.ERROR, null, null);
				this.operationLog(getText("M00023", new String[] { this.contentsDto.getContentsId() }),
	            		getText("M00031", new String[] { getText("M00026") }));
				this.outJson("3", getText("M00053"), "");
			}
		}
    }
    
    private boolean isInsideDir(String baseDir, String target) {
    	try {
    		String base = new File(baseDir).getCanonicalPath();
    		String child = new File(target).getCanonicalPath();
    		return child.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    	} catch (IOException e) {
    		return false;
    	}
    }
    
    private void multiPutAllFileName() {
    	Map<String,String> multiUploadNumMap1 = WebHelper.getMultiUploadNumMap();
        String multiUploadNum1 = multiUploadNumMap1.get(this.uploadNum);
        
        if("default".equals(multiUploadNum1)) {
        	multiUploadNum1 = fileFileName;
        } else {
        	multiUploadNum1 = multiUploadNum1 + "," + fileFileName;
        }
        multiUploadNumMap1.put(this.uploadNum, multiUploadNum1);
        WebHelper.setMultiUploadNumMap(multiUploadNumMap1);
    }
    
    private boolean multiFileSizeCheck(String path,String multiFileName,Map<String,String> multiUploadNumMap) throws Exception {
        String result = FileUtil.uploadSizeCheck("multi",
        		this.contentsDto.getContentsId(),fileFileName+".audioTemp",uploadNum,"");
        
        //複数容量チェック
        if("false".equals(result)) {
        	clearUploadProgressSession("error");
            contentMultiUploadCuntMinus(path,multiFileName);
			multiUploadCountSessionClear();
            multiReturnFile(path,multiFileName);
            return false;
        }
        return true;
    }
    
    /**
     * 同時にアップロードするファイル数を戻します。
     */
    private void contentMultiUploadCuntMinus(String path,String multiFileName) {
    	
    	if(StringUtils.isNotEmpty(multiFileName)) {
        	String[] fileNames = multiFileName.split(",");
        	for(String fileName:fileNames) {
	    		//同時にアップロードするファイル数を戻す処理
				sameUploadCntRemove(path+"\\"+fileName);
        	}
    	}
    }
    
    /**
     * 複数処理セッションをクリアします。
     */
    private void multiUploadCountSessionClear() {
    	//「アプリケーションの最大アップロード/ダウンロードファイル数」減る
		this.sysUploadDownCountRemove("application_upload_timeout_count");
    	Map<String,String> multiUploadNumMap1 = WebHelper.getMultiUploadNumMap();
        multiUploadNumMap1.remove(uploadNum);
        WebHelper.setMultiUploadNumMap(multiUploadNumMap1);
        DebugLogger.log("multi upload max count :"+WebHelper.getSysUploadDownCount("application_upload_timeout_count"));
        DebugLogger.log("multi uploadNum:"+WebHelper.getMultiUploadNumMap());
    }
    
    
    /**
     * 正常、異常はアップロード終わる時に　進捗状況MAPには　自動的にを削除します
     */
    public void clearUploadProgressSession(String status) {
    	Map<String,FileUploadStatus> fileUploadStatusMap = WebHelper.getUploadStatus();
    	FileUploadStatus fileUploadStatus = fileUploadStatusMap.get(this.uploadNum);
    	if(fileUploadStatus != null) {
    		if(new BigDecimal(fileUploadStatus.getUploadRate()).compareTo(new BigDecimal(Double.toString(100))) == 0
    				|| "error".equals(status)) {
    			fileUploadStatusMap.remove(this.uploadNum);
        		WebHelper.setUploadStatus(fileUploadStatusMap);
    		}
    	}
    	DebugLogger.log("fileUploadStatusMap:"+WebHelper.getUploadStatus());
    }
    
    /**
     * 正常、異常はアップロード終わる時に　進捗状況StatusMAPには　自動的にを削除します
     */
    public void clearUploadProgressStatusSession(String status) {
    	Map<String,FileUploadStatus> fileUploadStatusMap = WebHelper.getUploadStatus();
    	FileUploadStatus fileUploadStatus = fileUploadStatusMap.get(this.uploadNum);
    	Map<String,String> uploadStatusMap = WebHelper.getUploadStatusProgress();
    	if(fileUploadStatus != null) {
    		if(new BigDecimal(fileUploadStatus.getUploadRate()).compareTo(new BigDecimal(Double.toString(100))) == 0
    				|| "error".equals(status)) {
    			uploadStatusMap.remove(this.uploadNum);
        		WebHelper.setUploadStatusProgress(uploadStatusMap);
    		}
    	}
    	DebugLogger.log("uploadStatusMap:"+WebHelper.getUploadStatusProgress());
    }
    
    
    /**
     * 正常、異常はアップロード終わる時に　進捗状況MAPには　自動的にを削除します
     */
    public void clearAsfUploadProgressSession(String status) {
    	Map<String,FileUploadStatus> fileUploadStatusMap = WebHelper.getUploadStatus();
    	FileUploadStatus fileUploadStatus = fileUploadStatusMap.get(this.uploadNum);
    	Map<String,Double> asfUploadMap = WebHelper.getAsfUploadStatus();
    	if(fileUploadStatus != null) {
    		if(new BigDecimal(fileUploadStatus.getUploadRate()).compareTo(new BigDecimal(Double.toString(100))) == 0
    				|| "error".equals(status)) {
    			asfUploadMap.remove(this.uploadNum);
        		WebHelper.setAsfUploadStatus(asfUploadMap);
    		}
    	}
    	DebugLogger.log("asfUploadMap:"+WebHelper.getAsfUploadStatus());
    }
    
    
    /**
     * 複数一時ファイルを実ファイルを改名します。
     */
    public void multiReNameSuccessFile(String path,String fileNames) throws Exception {
    	if(StringUtils.isNotEmpty(fileNames)) {
	    	String[] fileName = fileNames.split(",");
	    	List<String> fileNameList = new ArrayList();
	    	for(String name : fileName) {
	    		FileUtil.reNameFile(path,name,"before");
	    		if(FileUtil.reNameFileSpecified(path,name+".audioTemp",name)) {
	    			fileNameList.add(name);
	    		} else {
	    			//改名済みのファイルを削除する
	    			for(String nameSuccess : fileNameList) {
	    				FileUtil.delFileSpecified(path,nameSuccess);
	    			}
	    			throw new Exception(getText("M00047"));
	    		}
	    	}
	    	
	    	for(String name : fileName) {
	    		FileUtil.deleBakOrFile(path,name,"success");
	    	}
    	}
    }
    
    /**
     * 複数ファイルをアップロード前の状態に戻します。
     */
    public void multiReturnFile(String path,String fileNames) throws Exception {
    	if(StringUtils.isNotEmpty(fileNames)) {
	    	String[] fileName = fileNames.split(",");
	    	
	    	for(String name : fileName) {
	    		sigleReturnFile(path,name);
	    	}
    	}
    }
    
    
    /**
     * ファイルアップロード・ダウンロード数を増やす
     */
    public void upDownmaxCountAdd(String type) {
    	String uploadCount = WebHelper.getUploadOrDownCount(type);
		WebHelper.setUploadOrDownCount(type,
				String.valueOf(Integer.valueOf((uploadCount))+1));
    }
    
    /**
     * ファイルアップロード・ダウンロード数を減る
     */
    public void upDownmaxCountMinus(String type) {
    	String uploadCount = WebHelper.getUploadOrDownCount(type);
		WebHelper.setUploadOrDownCount(type,
				String.valueOf(Integer.valueOf((uploadCount))-1));
    }
}
