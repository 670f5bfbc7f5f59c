package jp.co.ralnoro.cms.web.action.contents;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import jp.co.ralnoro.cms.bizshare.dto.AudioClientDto;
import jp.co.ralnoro.cms.bizshare.dto.ContentsDto;
import jp.co.ralnoro.cms.bizshare.service.AudioClientService;
import jp.co.ralnoro.cms.core.def.MessageType;
import jp.co.ralnoro.cms.core.def.SystemConfig;
import jp.co.ralnoro.cms.core.logger.DebugLogger;
import jp.co.ralnoro.cms.core.logger.ErrorLogger;
import jp.co.ralnoro.cms.web.def.base.BaseAction;
import jp.co.ralnoro.cms.web.dto.contents.AudioFile;
import jp.co.ralnoro.cms.web.helper.WebHelper;
import jp.co.ralnoro.cms.web.util.FileUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Contens画面用action
 */
@Results({
		@Result(name="audioPreview",location="/contents/audioPreview.jsp")
})
public class ContentsDetailAction extends BaseAction {

	@Autowired
	private AudioClientService audioclientService;

	private ContentsDto contentsDto = new ContentsDto();
	private String uploadNum;
	private File file;
	private String fileFileName;
	private String filePath;
	private String message = "";
	private String audioFileFileName;
	private String fileAttachFileName;
	private String audioFoler;
	private String existFlg;
	private String operator;
	private String chunk;
	private String chunks;
	private String size;
	private String status;

	private void deleteOtherFile(String pathTo,List<String> otherFile,List<Long> otherFileSize) throws Exception{
		if(FileUtil.checkPath(pathTo)){
			File filePathTo = new File(pathTo);
			File[] files = filePathTo.listFiles();
			if(files!=null && files.length>0){
				for(int i=0;i<files.length;i++){
					File fl = files[i];
					for(int j=0;j<otherFile.size();j++){
						if(fl.getName().equals(otherFile.get(j)) && String.valueOf(fl.length()).equals(String.valueOf(otherFileSize.get(j))) && fl.exists()){
							boolean isDelete = fl.delete();
							if(!isDelete){
								putIntoSysTempList(uploadNum,pathTo,fl);
							}
							break;
						}
					}
				}
			}
		}else{
			DebugLogger.log(this.getText("M00043", new String[]{pathTo}));
			throw new Exception(this.getText("M00043", new String[]{pathTo}));
		}
	}

	private void putIntoSysTempList(String uploadNum,String path,File file){
		 List<AudioFile> tempFileList = WebHelper.getSystemTempFileList();
		 AudioFile audioFile = new AudioFile();
		 audioFile.setUploadNum(uploadNum);
		 audioFile.setPath(path);
		 audioFile.setFileName(file.getName());
		 audioFile.setLastModifyTime(file.lastModified());
		 audioFile.setFile(file);
		 tempFileList.add(audioFile);
		 WebHelper.setSystemTempFileList(tempFileList);
	}

	/**
	 * Builds the share path of the audio folder on the audio client.
	 * @return folder path, empty when the audio client is not found
	 */
	public String getAudioFolder(){
		String path = "";
		AudioClientDto aClientDto = audioclientService.audioById(contentsDto.getAudioClientId());
		if(aClientDto!=null){
			path = "\\\\"+aClientDto.getIpAddress()+"\\"+aClientDto.getFolder()+"\\"+audioFoler;
		}
		DebugLogger.log("folderPath:"+path);
		return path;
	}

	/**
	 * Checking if total(upload and down load) has reached the max value.
	 */
	public void isUploadDownMax(){
		try {
			String count = "0";
			boolean flg = false;
			String max = "0";

			if("upload".equals(this.status)){
				int timeoutCount = loadSysUploadDownCount("application_upload_timeout_count");
				count = String.valueOf(timeoutCount);
				max = SystemConfig.getUploadMax();
			}else{
				int timeoutCount = loadSysUploadDownCount("application_download_timeout_count");
				int count1 = Integer.valueOf(WebHelper.getUploadOrDownCount("application_download_count"));
				count = String.valueOf(timeoutCount+count1);
				max = SystemConfig.getDownloadMax();
			}
			if(max.equals(count)){
				flg = true;
			}
			if(flg){
				outputOpLog();
			}
			outJson(String.valueOf(flg));
		} catch (Exception e) {
			ErrorLogger.log(e, MessageType.ERROR, "", "");
			outputOpLog();
			outJson("1");
		}

	}

	public void outputOpLog(){
		if("upload".equals(this.status)){
			if("audio".equals(this.operator)){
				operationLog(getText("M00023",new String[]{this.contentsDto.getContentsId()}), getText("M00030",new String[]{getText("M00026")}));
			}else{
				operationLog(getText("M00023",new String[]{this.contentsDto.getContentsId()}), getText("M00031",new String[]{getText("M00026")}));
			}
		}else if("audioFw".equals(this.operator)){
			operationLog(getText("M00023",new String[]{this.contentsDto.getContentsId()}), getText("M00033",new String[]{getText("M00026")}));
		}
	}

	/**
	 * audio file check have the audio file with id
	 */
	public void checkAudioIsExist(){
		if(StringUtils.isEmpty(status)){
			operationLog(getText("M00023",new String[]{this.contentsDto.getContentsId()}), getText("M00033",new String[]{getText("M00024")}));
		}else if("audioUpload".equals(this.status)){
			operationLog(getText("M00023",new String[]{this.contentsDto.getContentsId()}), getText("M00030",new String[]{getText("M00024")}));
		}
		String pth = "";
		try {
			String path = this.getAudioFolder();
			DebugLogger.log("status:"+status+" checkAudioIsExist:"+path);
			if(!"preview".equals(this.status) && !"audioUpload".equals(this.status)){
				path = path.substring(0,path.lastIndexOf("\\"));
			}
			pth = path;
			int loginRt = this.loginShare(path);
			DebugLogger.log("checkAudioIsExist mapvalue ipAddress:"+WebHelper.getIpAddress());

			if(loginRt!=0){
				throw new Exception(getText("M00018"));
			}
			File file = null;
			if(!"preview".equals(this.status) && !"audioUpload".equals(this.status)){
				file = new File(path+"\\"+audioFoler);
			}else{
				file = new File(path);
			}
			boolean flg = false;
			if("preview".equals(this.status)){
				File[] fileList = file.listFiles();
				if(fileList!=null && fileList.length>0){
					for(File file2 : fileList){
						if(file2.getName().toLowerCase().equals(audioFileFileName.toLowerCase())){
							flg = true;
						}
					}
				}
			}else if("audioUpload".equals(this.status)){
				File[] fileList = file.listFiles();
				String[] name = this.audioFileFileName.split(",");
				if(fileList!=null && fileList.length>0){
					int count = 0;
					for(File file2 : fileList){
						DebugLogger.log("checkBakFile:"+file2.getName().toLowerCase());
						if(file2.getName().toLowerCase().equals(name[0].toLowerCase())){
							count++;
						}else if(file2.getName().toLowerCase().equals(name[1].toLowerCase())){
							count++;
						}
					}
					if(count>=2) flg = true;
				}
			}else{
				if(file.exists()) flg = true;
			}
			if(flg==false && "audioUpload".equals(this.status)){
				boolean   bakFlg = checkBakFile(file.listFiles(),this.audioFileFileName.split(","));
				DebugLogger.log("checkBakFile:"+bakFlg);
				if(bakFlg){
					//check .bak file is exist;
					boolean dsdFwFlg = countSameUploadCnt(path+"\\", "W", "audio");
					if(dsdFwFlg){
						flg = true;
					}
				}
			}
			if(flg==false && "audioUpload".equals(this.status)){
				operationLog(getText("M00023",new String[]{this.contentsDto.getContentsId()}), getText("M00030",new String[]{getText("M00026")}));
			}
			outJson(String.valueOf(flg));
		} catch (Exception e) {
			ErrorLogger.log(e, MessageType.ERROR, "", "");

			if(StringUtils.isEmpty(status)){
				operationLog(getText("M00023",new String[]{this.contentsDto.getContentsId()}), getText("M00033",new String[]{getText("M00026")}));
			}else if("audioUpload".equals(this.status)){
				operationLog(getText("M00023",new String[]{this.contentsDto.getContentsId()}), getText("M00030",new String[]{getText("M00026")}));
			}
			outJson("1");
		}finally{
			DebugLogger.log("checkAudioIsExist finally mapvalue ipAddress:"+WebHelper.getIpAddress());
		}
	}

	public boolean checkBakFile(File[] fileList,String[] name){
		if(fileList==null||fileList.length==0) return false;
		if(name==null||name.length==0) return false;

		boolean dff = false;
		boolean wav = false;
		boolean dffBak = false;
		boolean wavBak = false;

		for(File file2 : fileList){
			if(file2.getName().toLowerCase().equals(name[0].toLowerCase())){
				dff=true;
			}
			if(file2.getName().toLowerCase().equals(name[1].toLowerCase())){
				wav=true;
			}
			if(file2.getName().toLowerCase().indexOf(name[0].toLowerCase())==0){
				dffBak=true;
			}
			if(file2.getName().toLowerCase().indexOf(name[1].toLowerCase())==0){
				wavBak=true;
			}
		}
		if((dff || dffBak)&&(wav||wavBak)) return true;
		else return false;
	}

	public void checkFileIsExist(){
		try {
			String path = SystemConfig.getRootDir()+"\\contents\\"+contentsDto.getContentsId()+"\\"+filePath;
			DebugLogger.log("checkFileIsExist:"+path);
			File file = new File(path);
			boolean flg =false;
			if(!file.exists()){
				outJson("false");
				return;
			}
			File[] fileArry = file.listFiles();
			if(fileArry!=null && fileArry.length==0){
				outJson("false");
				return;
			}
			if(!"audioDown".equals(this.status)){
				//attach file
				if("audio_multi".equals(filePath)){
					String[] fName = fileAttachFileName.split(",");
					for(String name : fName){
						if(StringUtils.isNotEmpty(name.trim())){
							for(File tmp : fileArry){
								if(tmp.getName().equals(name)){
									flg = true;
									break;
								}
							}
						}
						if(flg){
							break;
						}
					}
				}else{
					for(File tmp : fileArry){
						if(tmp.getName().equals(fileAttachFileName)){
							flg = true;
							break;
						}
					}
				}
			}else{
				flg=true;
			}
			outJson(String.valueOf(flg));
		} catch (Exception e) {
			ErrorLogger.log(e, MessageType.ERROR, "", "");
			outJson("1");
		}
	}


	/**
	 * Checks the audio file names for spaces and special characters.
	 */
	public void checkFileNameLegal(){
		try {
			String path = this.getAudioFolder();
			File file = new File(path);
			File[] fileList = file.listFiles();
			if(fileList==null||fileList.length==0){
				//没有音频文件
				DebugLogger.log(this.getText("E00999"));
				outJson("4",this.getText("E00999"),"");
				return;
			}
			for(File tmp : fileList)
			{
				if(FileUtil.checkSpace(tmp.getName()))
				{
					//有空格的文件
					DebugLogger.log("contentsId:"+contentsDto.getContentsId()+" "+this.getText("E00014", new String[]{tmp.getName()}));
					operationLog(getText("M00023",new String[]{this.contentsDto.getContentsId()}), getText("M00030",new String[]{getText("M00026")}));
					outJson("2",this.getText("E00014", new String[]{tmp.getName()}),"");
					return;
				}
				if(FileUtil.checkSpecialCharater(tmp.getName()))
				{
					//有特殊字符的文件
					DebugLogger.log("contentsId:"+contentsDto.getContentsId()+" "+this.getText("E00015", new String[]{tmp.getName()}));
					operationLog(getText("M00023",new String[]{this.contentsDto.getContentsId()}), getText("M00030",new String[]{getText("M00026")}));
					outJson("3",this.getText("E00015", new String[]{tmp.getName()}),"");
					return;
				}
			}
			outJson("0","","");
		} catch (Exception e) {
			ErrorLogger.log(e, MessageType.ERROR, "", "");
			operationLog(getText("M00023",new String[]{this.contentsDto.getContentsId()}), getText("M00030",new String[]{getText("M00026")}));
			outJson("1",this.getText("E00999"),"");
		}

	}

	public void ajaxUploadImage(){

		try {

			String path = SystemConfig.getRootDir()+"\\aa_work";
			String aaName = getAaWorkImgName();
			if(this.fileFileName.indexOf(".")>0){
				aaName += fileFileName.substring(this.fileFileName.indexOf("."));
			}
			String outPath = path+"\\"+aaName;

			DebugLogger.log(outPath);
			File file = new File(path);
			if(!file.exists()){
				file.mkdirs();
			}

			String[] fileSuffix = new String[]{".exe"};
			File f = this.getFile();
			//空文件
			if(f!=null && f.length()==0){
				this.outJsonToResponse("9",getText("E00013"),"text/html;charset=utf-8");
				return;
			}


			for(int i=0;i<fileSuffix.length;i++)
			{
				if(fileFileName.endsWith(fileSuffix[i]))
				{
					message="0";
					break;
				}
			}
			if("0".equals(message))
			{
				//该类型文件不能上传
				this.outJsonToResponse("1",getText("M00045"),"text/html;charset=utf-8");
				return;
			}

			FileUtil.uploadFile(f, outPath);
			message = this.getFileFileName()+","+aaName;
			DebugLogger.log("file name"+message);
			this.outJsonToResponse(message,"text/html;charset=utf-8");

		} catch (Exception e) {
			ErrorLogger.log(e, MessageType.ERROR, null, null);
			this.outJsonToResponse("3",getText("M00046"),"text/html;charset=utf-8");
		}

	}

	public void ajaxAttachUpload(){
		if(StringUtils.isEmpty(this.fileFileName) || StringUtils.isEmpty(this.contentsDto.getContentsId())||StringUtils.isEmpty(this.size)||StringUtils.isEmpty(uploadNum)||StringUtils.isEmpty(existFlg)){
			operationLog(getText("M00023",new String[]{this.contentsDto.getContentsId()}), getText("M00034",new String[]{getText("M00026")}));
			clearUploadProgressSession("error");
			outJson("1",this.getText("M00049"),"");
			return;
		}
		String path = SystemConfig.getRootDir()+"\\contents\\"+this.contentsDto.getContentsId()+"\\attachment";
		String outPath = path+"\\"+fileFileName;
		try {
			if("0".equals(this.chunk) || StringUtils.isEmpty(this.chunk)){

				createSysUploadTime("application_upload_timeout_count", "attach");
				operationLog(getText("M00023",new String[]{this.contentsDto.getContentsId()}), getText("M00034",new String[]{getText("M00024")}));

				if(FileUtil.isTimeOutSysUploadTime("application_upload_timeout_count", uploadNum)){
					throw new Exception("99");
				}

				boolean isUploading = countSameUploadCnt(outPath, "W", "other");

				if(isUploading)
				{
					operationLog(getText("M00023",new String[]{this.contentsDto.getContentsId()}), getText("M00034",new String[]{getText("M00026")}));
					sysUploadDownCountRemove("application_upload_timeout_count");
					clearUploadProgressSession("error");
					outJson("11",this.fileFileName,"");
					return;
				}
				this.updateSameUploadCnt(outPath, "W");

				File file = new File(path);
				if(!file.exists()){
					file.mkdirs();
				}
				long totalSize = Long.valueOf(size).longValue();
				List<String> fis = new ArrayList<String>();
				List<Long> fSize = new ArrayList<Long>();
				fis.add(fileFileName+".audioTemp");
				fSize.add(Long.valueOf(size));

				FileUtil.saveFileStatus(totalSize,fis,fSize,uploadNum);
			}

			if(StringUtils.isNotEmpty(chunk) && StringUtils.isNotEmpty(chunks)){
				if("0".equals(this.chunk)){
					FileUtil.uploadFile(uploadNum,this.getFile(), path+"\\"+fileFileName+".audioTemp");
				}else{
					File file = this.getFile();
					FileUtil.randomAccessFile(uploadNum,outPath, file);
				}

			}else{
				FileUtil.uploadFile(uploadNum,this.getFile(), path+"\\"+fileFileName+".audioTemp");
			}
			if(StringUtils.isEmpty(chunk) || Integer.valueOf(chunk)==(Integer.valueOf(chunks)-1)){
				if(FileUtil.isTimeOutSysUploadTime("application_upload_timeout_count", uploadNum)){
					throw new Exception("99");
				}
				boolean sts = attachFileSizeCheck(path);
				if(!sts){
					DebugLogger.log("attach uploading"+fileFileName+"chunk:"+chunk);
					sameUploadCntRemove(outPath);
					sysUploadDownCountRemove("application_upload_timeout_count");
					this.outJson("9",fileFileName,"");
					return;
				}
				this.sigleReNameSuccessFile(path, fileFileName);
				sameUploadCntRemove(outPath);
				sysUploadDownCountRemove("application_upload_timeout_count");
				clearUploadProgressSession("success");
				operationLog(getText("M00023",new String[]{this.contentsDto.getContentsId()}), getText("M00034",new String[]{getText("M00025")}));
				outJson("0","success","");
			}else{
				DebugLogger.log("attach uploading"+fileFileName+" chunk:"+chunk);
				outJson("2","アップロード中:ファイル:"+fileFileName+" chunk:"+chunk,"");
			}
		} catch (Exception e) {
			try {
				this.clearUploadProgressSession("error");
				sameUploadCntRemove(outPath);
				sysUploadDownCountRemove("application_upload_timeout_count");
				sigleReturnFile(path, fileFileName);
			} catch (Exception e1) {
				ErrorLogger.log(e1, MessageType.ERROR, null, null);
			}
			if(StringUtils.isNotEmpty(e.getMessage()) && "99".equals(e.getMessage())){
				DebugLogger.log(this.getText("M00050"));
				operationLog(getText("M00023",new String[]{this.contentsDto.getContentsId()}), getText("M00034",new String[]{getText("M00050")}));
				outJson("99",this.getText("M00050"),"");
			}else{
				ErrorLogger.log(e, MessageType.ERROR, null, null);
				operationLog(getText("M00023",new String[]{this.contentsDto.getContentsId()}), getText("M00034",new String[]{getText("M00026")}));
				this.outJson("3",this.getText("M00051"),"");
			}

		}

	}

}
