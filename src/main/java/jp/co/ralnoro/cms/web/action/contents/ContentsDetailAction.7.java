package jp.co.ralnoro.cms.web.action.contents;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import jp.co.ralnoro.cms.bizshare.dto.ContentsDto;
import jp.co.ralnoro.cms.bizshare.service.ContentsService;
import jp.co.ralnoro.cms.core.def.MessageType;
import jp.co.ralnoro.cms.core.def.SystemConfig;
import jp.co.ralnoro.cms.core.logger.DebugLogger;
import jp.co.ralnoro.cms.core.logger.ErrorLogger;
import jp.co.ralnoro.cms.core.util.DateUtils;
import jp.co.ralnoro.cms.web.def.base.BaseAction;
import jp.co.ralnoro.cms.web.dto.contents.AudioFile;
import jp.co.ralnoro.cms.web.helper.WebHelper;
import jp.co.ralnoro.cms.web.util.CommandListener;
import jp.co.ralnoro.cms.web.util.FileUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@Results(value = { @Result(name = "audioPreview", location = "/contents/audioPreview.jsp")})
public class ContentsDetailAction extends BaseAction {

	/**
	 * コンテンツサービスクラス
	 * 
	 */
	@Autowired
	private ContentsService contentsService;

	/*コンテンツ情報*/
	private ContentsDto contentsDto = new ContentsDto();
	/**
	 * アップロード実行識別子
	 */
	private String uploadNum;
	/**
	 * 選択されたファイル
	 */
	private File file;
	/**
	 * 選択されたファイル
	 */
	private File audioFile;

	/**
	 * 複数ファイルを選択したとき、カンマ区切りのファイル名をパラメータとして保存する
	 */
	private String fileAttachFileName;

	/**
	 * 選択されたファイルのリスト
	 */
	private File[] multiFile;

	/**
	 * 添付ファイル文件夹標記
	 */
	private String status;

	/**
	 * 重複アップロードの有無
	 */
	private boolean isExistSameUploadCnt(String key)
	{
		  boolean exist   = false;
		  Map<String, List<AudioFile>> sameUploadCountMap = WebHelper.getSysSameFileUploadCnt();
		  List<AudioFile> fileList = sameUploadCountMap.get(key);
		  if(!CollectionUtils.isEmpty(fileList)) {
		    for (AudioFile audioFile : fileList) {
              if(uploadNum.equals(audioFile.getUploadNum())) {
            	  exist = true;
            	  break;
              }
		    }
	      }
		  return exist;
	}
	/**
	 * コマンドリストへ追加
	 * @param command
	 */
	private void updateCommandList(CommandListener command){
		DebugLogger.log("updateCommandList command: "+command);
		Map<String, List<CommandListener>> commandMap = WebHelper.getCommandListenerMap();
		List<CommandListener> commandList = commandMap.get(uploadNum);
		if(CollectionUtils.isEmpty(commandList)) {
			commandList = new ArrayList<CommandListener>();
			commandList.add(command);
		} else {
			commandList.add(command);
		}
		commandMap.put(uploadNum, commandList);
		WebHelper.setCommandListenerList(commandMap);
	}
	/**
	 * コマンドリスト中間のコマンド終端
	 */
	private void updateCommandExit(){
		 DebugLogger.log("updateCommandExit uploadNum: "+uploadNum);
		 Map<String, List<CommandListener>> commandMap = WebHelper.getCommandListenerMap();
		 List<CommandListener> commandList = commandMap.get(uploadNum);
	     if(!CollectionUtils.isEmpty(commandList)) {
		    for (CommandListener cmd : commandList) {
		    	cmd.exit = true;
		    }
			commandMap.put(uploadNum, commandList);
			WebHelper.setCommandListenerList(commandMap);
			/**
			 * コマンド終端後にコマンドリストを消す
			 */
			removeCommandList();
		  }
	}
	/**
	 * アップロード実行識別子のコマンドリストを消す
	 */
	private void removeCommandList(){
		DebugLogger.log("removeCommandList uploadNum: "+uploadNum);
		 Map<String, List<CommandListener>> commandMap = WebHelper.getCommandListenerMap();
		 commandMap.remove(uploadNum);
		 WebHelper.setCommandListenerList(commandMap);
		 DebugLogger.log("commandMap :"+commandMap);
	}
	/**
     * 重複アップロードカウンターの実行と保持
     *
     * @param key
     * @param operation
     */
	private void updateSameUploadCnt(String key,String operation)
	{
	 	 DebugLogger.log("updateSameUploadCntMap key:"+key+" operation: "+operation);
		 Map<String, List<AudioFile>> sameUploadCountMap = WebHelper.getSysSameFileUploadCnt();
		 List<AudioFile> fileList = sameUploadCountMap.get(key);
	     if(!CollectionUtils.isEmpty(fileList)) {
	    	 /**
	    	  * アップロード実行識別子が見つかったかどうか
	    	  */
	    	boolean flg = false;
	    	for (AudioFile audioFile : fileList) {
	    		DebugLogger.log("updateSameUploadCntMap fileList:"+audioFile.getUploadNum()+" lastUpdateTime: "+audioFile.getLastUpdateTime());
	            /**
	    		 * アップロード実行識別子が残されていれば
	    		 * アップロード時間を更新する
	    		 * いいえ、新しく追随する
	    		 */
	            if(uploadNum.equals(audioFile.getUploadNum())) {
	        	    audioFile.setLastUpdateTime(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
	        	    flg =true;
	        	    break;
	      }
		  }
		    
		    if(!flg){
		    	 AudioFile nFile = new AudioFile();
		    	 nFile.setUploadNum(uploadNum);
		    	 nFile.setLastUpdateTime(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
		    	 nFile.setOperation(operation);
       		     fileList.add(nFile);
		    }
		  }else{
			  fileList = new ArrayList<AudioFile>();
			  AudioFile file = new AudioFile();
			  file.setUploadNum(uploadNum);
			  file.setLastUpdateTime(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
			  file.setOperation(operation);
       		  fileList.add(file);
		  }
		  sameUploadCountMap.put(key, fileList);	 
		  WebHelper.setSysSameFileUploadCnt(sameUploadCountMap);
 
	}
	/**
	 * オーディオファイルのキャンセルするため
	 * @param key
	 * @param isCancel
	 */
	private void updateSameUploadCanceled(String key,boolean isCancel)
	{
		 DebugLogger.log("updateSameUploadCanceled key:"+key+" isCancel: "+isCancel);
		 Map<String, List<AudioFile>> sameUploadCountMap = WebHelper.getSysSameFileUploadCnt();
		 List<AudioFile> fileList = sameUploadCountMap.get(key);
	     if(!CollectionUtils.isEmpty(fileList)) {
    	    for (AudioFile audioFile : fileList) {
               if(uploadNum.equals(audioFile.getUploadNum())) {
            	  audioFile.setCaneled(isCancel);
            	  break;
               }
		     }
	     }
		     sameUploadCountMap.put(key, fileList);
		     WebHelper.setSysSameFileUploadCnt(sameUploadCountMap);
	}
	
	
	
	/**
	 * 重複アップロードカウンターの消す
	 * @param key
	 */
	private void sameUploadCntRemove(String key)
	{
		DebugLogger.log("sameUploadCntRemove :key:"+key);
		Map<String, List<AudioFile>> sameUploadCountMap = WebHelper.getSysSameFileUploadCnt();
		List<AudioFile> fileList = sameUploadCountMap.get(key);
	    if(!CollectionUtils.isEmpty(fileList)) {
	    	for (Iterator<AudioFile> itr = fileList.iterator(); itr.hasNext();) {
		        AudioFile file = itr.next();
		        DebugLogger.log("sameUploadCntRemove :value:"+file.getUploadNum()+" lastUploadTime:"+file.getLastUpdateTime());
		        if (StringUtils.isNotEmpty(uploadNum) && uploadNum.equals(file.getUploadNum())) {
		        	itr.remove();
		            break;
		        }
			}
	    	sameUploadCountMap.put(key, fileList);
	    }
	    if(CollectionUtils.isEmpty(fileList)){
	    	sameUploadCountMap.remove(key);
	    }
	    DebugLogger.log("sameUploadCntRemove :Map:"+sameUploadCountMap);
	    WebHelper.setSysSameFileUploadCnt(sameUploadCountMap);
	    WebHelper.clearTimeOutSameUploadCnt();
	}


	/**
	 * 同じ操作の重複アップロードを数え、タイムアウトしたものを削除する
	 * @return 重複アップロードがあればtrue
	 */
	private boolean countSameUploadCnt(String key,String operation,String status)
	{

		Map<String, List<AudioFile>> sameUploadCountMap = WebHelper.getSysSameFileUploadCnt();
		List<AudioFile> fileList = sameUploadCountMap.get(key);
		int count = 0;
		if(CollectionUtils.isEmpty(fileList)){
			return false;
		}
		for (Iterator<AudioFile> itr = fileList.iterator(); itr.hasNext();) {
			  AudioFile file = itr.next();
			  if(operation.equals(file.getOperation())){
				  long seconds = FileUtil.getTimeDiff(file.getLastUpdateTime(), DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
				  /**
				   * アップロードタイムアウト削除
				   */
				  if("audio".equals(status)){
					  if(seconds>5&&file.isCaneled()){
						  itr.remove();
					  }else{
						  count=count+1;
					  }
				   }else{
					   if(seconds>5){
						   itr.remove();
					   }else{
						   count=count+1;
					   }
				   }
			    }
			} 
		 sameUploadCountMap.put(key, fileList);
		 DebugLogger.log("countSameUploadCnt Map:"+sameUploadCountMap+ " key:"+key+" value: "+fileList.size()+" count:"+count);
		 WebHelper.setSysSameFileUploadCnt(sameUploadCountMap);
		 if(count>0){
			 return true;
		 }else{
			 return false;
		 }
	}


	
	/**
	 * 
	 * アップロード実行識別子の更新
	 * @param type
	 */
	private void updateSysUploadTime(String type)
	{
		Map<String, AudioFile> sysUploadCountMap = WebHelper.getSysUploadDownCount(type);
		AudioFile audioFile = sysUploadCountMap.get(uploadNum);
		if(audioFile != null){
			audioFile.setLastUpdateTime(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
			sysUploadCountMap.put(uploadNum, audioFile);
		    DebugLogger.log("sysUploadCountMap:"+sysUploadCountMap+ " key:"+uploadNum+" value: "+audioFile.getOperation()+" lastUpdateTime:"+audioFile.getLastUpdateTime());
		    WebHelper.setSysUploadDownCount(type, sysUploadCountMap);
	    }
	}
	/**
	 * アップロード実行識別子の生成
	 * @param type
	 * @param operation
	 */
	private void createSysUploadTime(String type,String operation)
	{
		Map<String, AudioFile> sysUploadCountMap = WebHelper.getSysUploadDownCount(type);
		AudioFile audioFile = sysUploadCountMap.get(uploadNum);
		if(audioFile == null){
			audioFile = new AudioFile();
			audioFile.setOperation(operation);
			audioFile.setUploadNum(uploadNum);
			audioFile.setLastUpdateTime(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
		  }
		sysUploadCountMap.put(uploadNum, audioFile);
		DebugLogger.log("createSysUploadTime sysUploadCountMap:"+sysUploadCountMap+ " key:"+uploadNum+" value: "+audioFile.getOperation()+" lastUpdateTime:"+audioFile.getLastUpdateTime());
		WebHelper.setSysUploadDownCount(type, sysUploadCountMap);
	}
	
	/**
	 * アップロード実行識別子のキャンセル状態の更新
	 * @param type
	 * @param isCancel
	 */
	private void updateSysUploadCancle(String type,boolean isCancel)
	{
		Map<String, AudioFile> sysUploadCountMap = WebHelper.getSysUploadDownCount(type);
		AudioFile audioFile = sysUploadCountMap.get(uploadNum);
		if(audioFile != null){
			audioFile.setCaneled(isCancel);
			sysUploadCountMap.put(uploadNum, audioFile);
			DebugLogger.log("updateSysUploadCancle:"+sysUploadCountMap+ " key:"+uploadNum+" value: "+audioFile.getOperation()+" isCanceled:"+audioFile.isCaneled());
		    WebHelper.setSysUploadDownCount(type, sysUploadCountMap);
	    }
	}
	
	/**
	 * アップロード実行識別子の削除
	 * @param type
	 */
	private void sysUploadDownCountRemove(String type)
	{
		Map<String, AudioFile> sysUploadCountMap = WebHelper.getSysUploadDownCount(type);
		sysUploadCountMap.remove(uploadNum);
		DebugLogger.log("sysUploadDownCountRemove Map:"+sysUploadCountMap+ " key:"+uploadNum);
		WebHelper.setSysUploadDownCount(type, sysUploadCountMap);
		WebHelper.clearTimeOutSysUploadCnt(type);
	}
	
	/**
	 * 実行中のアップロード実行識別子の数を取得
	 * @param type
	 * @return
	 */
	private int loadSysUploadDownCount(String type){
		Map<String, AudioFile> sysUploadCountMap = WebHelper.getSysUploadDownCount(type);
		int count = 0;
		Iterator<Entry<String, AudioFile>> entries = sysUploadCountMap.entrySet().iterator();
		while (entries.hasNext()) {
		    Entry<String, AudioFile> entry = entries.next();
		    AudioFile file = entry.getValue();
		    long diffSeconds = FileUtil.getTimeDiff(file.getLastUpdateTime(), DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
		    /**
			 * audioの場合はキャンセル済みで5秒以上経ったものを削除する
			 * それ以外は5秒以上経ったものを削除する
			 */
		    if("audio".equals(file.getOperation())){
		    	 if(diffSeconds>5&&file.isCaneled()){
       		        entries.remove();
				}else{
					if(!"attach".equals(file.getOperation())){
					   count = count+1;
					}
				}
		    }else{
		    	if(diffSeconds>5){
			       entries.remove();
				  }else{
		    		 if(!"attach".equals(file.getOperation())){
		    		 count = count+1;
		    		 }
				  }
		    }
		}
	     DebugLogger.log("loadSysUploadDownCount Map:"+sysUploadCountMap+ " count"+count);
	     WebHelper.setSysUploadDownCount(type, sysUploadCountMap);;
		return count;
	}
	
	
	/**
	 * 添付ファイルの削除
	 */
	public void deleteAttch() {
		// 削除日時
		String delTime;
		// 添付ファイルのパス
		String path = SystemConfig.getRootDir() + "\\contents\\"
				+ contentsDto.getContentsId() + "\\attachment" + "\\";

		if ("multi".equals(status)) {
			path = SystemConfig.getRootDir() + "\\contents\\"
					+ contentsDto.getContentsId() + "\\audio_multi" + "\\";
		}
        try {
        	String errFileName = this.contentsUploadPcmCount(fileAttachFileName);
			if(!"0".equals(errFileName)){
				ouputErrorLogContentsUploadCont(status);
				outJson("2",errFileName,"2");
				return;
			}
			if ("multi".equals(status)) {
				operationLog(
						getText("M00023", new String[] { contentsDto
								.getContentsId() }), getText(
								"M00032", new String[] { getText("M00024") }));
			}
			else{
				operationLog(
						getText("M00023", new String[] { contentsDto
								.getContentsId() }), getText(
								"M00035", new String[] { getText("M00024") }));
			}
			String[] fName = fileAttachFileName.split(",");
			// ログ出力
			DebugLogger.log("deleteAttch:"+path);

			if (FileUtil.checkPath(path)) {
				
				// ファイルを削除
				for(String name :fName){
					if(StringUtils.isNotEmpty(name)){
						File file = new File(path+name);
						if (file.exists()) {
							file.delete();
						}
					}
				}
				
				delTime  = DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss");
				/**
				 * multiのファイルの更新日時
				 * */
				if ("multi".equals(status)) {
				   File multiFile = new File(path);
				   // multiファイルが存在の場合
				   if(multiFile.exists()){
				      File[] fileList = multiFile.listFiles();
				      ContentsDto dto = new ContentsDto();
				      dto.setContentsId(contentsDto.getContentsId());
				      dto.setUpdateUserId(WebHelper.getUser().getUserId());
				      dto.setUpdateDatetime(delTime);
				      if(fileList==null||fileList.length==0){
					      delTime = "";
					      dto.setMultiDataUpdate(null);
				      }else{
					      dto.setMultiDataUpdate(delTime);
				      }
				      contentsService.updateUploadTime(dto);
				    }
			   }
			} else {
				DebugLogger.log(getText("M00043",new String[]{path}));
				throw new Exception(getText("M00043",new String[]{path}));
			}
			if ("multi".equals(status)) {
				operationLog(
						getText("M00023", new String[] { contentsDto
								.getContentsId() }), getText(
								"M00032", new String[] { getText("M00025") }));
			}
			else{
				operationLog(
						getText("M00023", new String[] { contentsDto
								.getContentsId() }), getText(
								"M00035", new String[] { getText("M00025") }));
			}
			outJson(delTime);
		} catch (Exception e) {
			ErrorLogger.log(e, MessageType.ERROR, "", "");
			if ("multi".equals(status)) {
				operationLog(
						getText("M00023", new String[] { contentsDto
								.getContentsId() }), getText(
								"M00032", new String[] { getText("M00026") }));
			}
			else{
				operationLog(
						getText("M00023", new String[] { contentsDto
								.getContentsId() }), getText(
								"M00035", new String[] { getText("M00026") }));
			}
			outJson("1");
		}
	}

	/**
	 * 添付ファイル一覧の取得
	 */
	public void attachList() {
		try {
			// 添付ファイルのパス
			String path = SystemConfig.getRootDir() + "\\contents\\"
					+ contentsDto.getContentsId() + "\\attachment" + "\\";

			if ("multi".equals(status)) {
				path = SystemConfig.getRootDir() + "\\contents\\"
						+ contentsDto.getContentsId() + "\\audio_multi" + "\\";
			}
			DebugLogger.log("attachList:"+path);
			File file = new File(path);
			if (file.exists()) {
				File[] fileList = file.listFiles();
				if(fileList!=null&&fileList.length==0){
					outJson("0");
					return;
				}
				List<String[]> attchList = new ArrayList<String[]>();
				List<File> beforeOrderList = new ArrayList<File>();
				for (File f : fileList) {
					if(f.getName().indexOf(".")>0){
						String suffix = f.getName().substring(f.getName().lastIndexOf("."));
						/**
						 *  バックアップファイル、一時ファイルは表示されない 
						 * */
						if(!".audioBak".equals(suffix)&&!".audioTemp".equals(suffix)){
						   beforeOrderList.add(f);
						}
					}else{
						beforeOrderList.add(f);
					}
				}
				if ("multi".equals(status)) {
					Collections.sort(beforeOrderList, new Comparator<File>() {
					    @Override
					    public int compare(File o1, File o2) {
					        // ソート順はフォルダが先頭、ファイルが後ろ、名前の順
					        if ((o1.isDirectory()) && (o2.isFile()))
					            return -1;
					        if ((o1.isFile()) && (o2.isDirectory()))
					            return 1;
					        return o1.getName().compareTo(o2.getName());
					    }
					});
				}
				for (File f : beforeOrderList) {
					String[] attch = new String[3];
					attch[0] = f.getName();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Calendar cal= Calendar.getInstance();
					cal.setTimeInMillis(f.lastModified());
					attch[1] = sdf.format(cal.getTime());
					attch[2] = String.valueOf(f.length());
					attchList.add(attch);
				}
				outJson(attchList);
			} else {
				outJson("0");
			}
		} catch (Exception e) {
			ErrorLogger.log(e, MessageType.ERROR, "", "");
			outJson("1");
		}
	}	
	/**
	 * audio_dsdディレクトリのオーディオデータ名を取得
	 */
	public String audioDataName(String contentsId) {
		// オーディオのディレクトリ
		String path = SystemConfig.getRootDir() + "\\contents\\"
				+ contentsDto.getContentsId() + "\\audio_dsd" + "\\";
		File file = new File(path);
		if (file.exists()) {
			File[] fileList = file.listFiles();
			if(fileList==null||fileList.length==0){
				return "";
			}
			String suffix = "";
			for (File vFile : fileList) {
				if(vFile.getName().indexOf(".")>0){
					 suffix = vFile.getName().substring(vFile.getName().lastIndexOf(".")).toLowerCase();
					 if(!".audioTemp".toLowerCase().equals(suffix)&&!".audioBak".toLowerCase().equals(suffix)){
						 String name = vFile.getName().substring(0,vFile.getName().indexOf("."));
						 return name;
					 }	 
				 }else{
                    return vFile.getName();					 
				 }
			}
		}
		return "";
	}	
}
