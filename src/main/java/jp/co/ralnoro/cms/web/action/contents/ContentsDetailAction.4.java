package jp.co.ralnoro.cms.web.action.contents;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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
import jp.co.ralnoro.cms.web.util.CommandListener;
import jp.co.ralnoro.cms.web.util.CommandResult;
import jp.co.ralnoro.cms.web.util.FileUtil;
import jp.co.ralnoro.cms.web.util.PrintStream;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.springframework.beans.factory.annotation.Autowired;

@Results(value = {
        @Result(name = "audioPreview", location = "/contents/audioPreview.jsp") })
public class ContentsDetailAction extends BaseAction{
    /** audio client service */
    @Autowired
    private AudioClientService    audioclientService;
    
    /** ContentsDto */
    private ContentsDto           contentsDto      = new ContentsDto();
    
    /**uploadNum*/
    private String                uploadNum;
    
    /**audioFile*/
    private File                  audioFile;
    
    /**existFlg*/
    private String                existFlg;
 
    /**
     * login network share.<br>
     * @param path path of the network share to log in to.
     * @throws Exception
     */
    public int loginShare(String path) throws Exception {
        AudioClientDto aClientDto = audioclientService.audioById(contentsDto.getAudioClientId());
        String[] cmdNoPwd = {"cmd.exe", "/c", "net","use","\""+path+"\"", "/persistent:yes"};
        if (StringUtils.isEmpty(aClientDto.getUserId())){
            DebugLogger.log(cmdNoPwd[0] + " " +cmdNoPwd[1] + " " + cmdNoPwd[2]+ " " + cmdNoPwd[3]+ " " + cmdNoPwd[4] + " " +cmdNoPwd[5]);
            int logRtNoPwd = this.exeCmd(cmdNoPwd, "net use");
            return logRtNoPwd;
        } else {
            int logRt = -1;
            DebugLogger.log(cmdNoPwd[0] + " " +cmdNoPwd[1] + " " + cmdNoPwd[2]+ " " + cmdNoPwd[3]+ " " + cmdNoPwd[4] + " " +cmdNoPwd[5]);
            if (this.exeCmd(cmdNoPwd, "net use") != 0){
                String[] loginCmd = {"cmd.exe", "/c", "net","use","\""+path+"\"","\"" + aClientDto.getPassword() + "\"" ,"/user:\"" + aClientDto.getUserId() + "\"", "/persistent:yes"};
                // the password is masked in the log
                DebugLogger.log(loginCmd[0] + " " +loginCmd[1] + " " + loginCmd[2]+ " " + loginCmd[3]+ " " + loginCmd[4] + " " + "\"****\"" + " " +loginCmd[6] + " " +loginCmd[7]);
                logRt = this.exeCmd(loginCmd, "net use");
            } else {
                logRt = 0;
            }
            return logRt;
        }
    }
    
    /**
    * logout network share.<br>
    * @param path path of the network share to log out from.
    * @throws Exception
    */
    public int logoutShare(String path) throws Exception {
        Map<String, Integer> ipAddress = WebHelper.getIpAddress();
        Integer count = ipAddress.get(path);
        if(count != null && count > 0){
            ipAddress.put(path, (count -1));
            WebHelper.setIpAddress(ipAddress);
        }
        if(ipAddress.get(path) != null && ipAddress.get(path) == 0){
            String[] closeCmd = {"cmd.exe", "/c", "net","use","\""+path+"\"", "/del", "/y"};
            DebugLogger.log(closeCmd[0] + " " +closeCmd[1] + " " + closeCmd[2]+ " " + closeCmd[3]+ " " + closeCmd[4] + " " +closeCmd[5] + " " + closeCmd[6]);
            int logOut = this.exeCmd(closeCmd, "net use");
            if(logOut == 0){
                ipAddress.remove(path);
                WebHelper.setIpAddress(ipAddress);
            }
            return logOut;
        } else {
            return 0;    
        }        
    }
    
    
    /**
     * copy audio file to server.<br>
     * @param pathTo copy the files to the path
     * @throws Exception
     */
    public String audioCopy(String pathTo) throws Exception {
        String folderPath = this.getAudioFolder();
        CommandResult result;
        CommandResult result1;
        // system upload time out count
        createSysUploadTime("application_upload_timeout_count", "audio");
        // judge system upload time out
        if(FileUtil.isTimeOutSysUploadTime("application_upload_timeout_count", uploadNum)){
            throw new Exception("99");
        }
        updateSameUploadCnt(this.completePath("audio",contentsDto.getContentsId()), "W");
        updateSameUploadCnt(this.completePath("audioFW",contentsDto.getContentsId()), "R");
        String fileName = folderPath.substring(folderPath.lastIndexOf("\\")+1);
        String cabTempFileName = "";
        File file = new File(folderPath);
        File[] fileArray = file.listFiles();
        List<String> otherFile = new ArrayList<String>();
        List<Long> otherFileSize = new ArrayList<Long>();
        String cmd0 = "cmd.exe";
        String cmd1 = "/C";
        String cmd6 = "/y";
        String pth = pathTo.replace("/", "\\");
        long totalSize = 0L;
        List<String> fis = new ArrayList<String>();
        List<Long> fSize = new ArrayList<Long>();
        // judge uploading file and save to mem
        for (File file2 : fileArray) {
            if (file2.getName().indexOf(".audioBak") < 0 && !file2.isHidden()) {
                totalSize += file2.length();
                fis.add(file2.getName() + ".audioTemp");
                fSize.add(file2.length());
            } else {
                if(file2.isHidden()){
                    DebugLogger.log(getText("M00054", new String[] {file2.getName()}));
                }
            }
        }
        saveFileStatus(totalSize, fis, fSize);
        // copy files
        String suffix = "";
        AudioClientDto audioClientDto = audioclientService.audioById(contentsDto.getAudioClientId()); 
        for (int i = 0 ; i< fileArray.length ; i++){
            if(fileArray[i].getName().indexOf(".audioBak") < 0 && !fileArray[i].isHidden()){
                if(fileArray[i].getName().indexOf(".") > 0){
                    suffix = fileArray[i].getName().substring(fileArray[i].getName().lastIndexOf(".")).toLowerCase();
                } else {
                    suffix = "";
                }
                if(!("." + audioClientDto.getAudioFileExtension().toLowerCase()).equals(suffix)
                        && !("." + audioClientDto.getPreFileExtension().toLowerCase()).equals(suffix)) {
                    otherFile.add(fileArray[i].getName());
                    otherFileSize.add(fileArray[i].length());
                } else if (("." + audioClientDto.getPreFileExtension().toLowerCase()).equals(suffix)) {
                    cabTempFileName = fileArray[i].getName();
                }
                String cmd2 = "copy";
                String cmd3 = "/b";
                String cmd4 = "\"" + folderPath.replace("/", "\\") + "\\" + fileArray[i].getName() +"\"";
                String cmd5 = "\"" + pth + "\\" + fileArray[i].getName() + ".audioTemp" + "\"";
                String[] cmd = { cmd0, cmd1, cmd2,cmd3,cmd4,cmd5,cmd6};
                DebugLogger.log(cmd[0] + " " +cmd[1] + " " + cmd[2]+ " " + cmd[3]+ " " + cmd[4] + " " +cmd[5] + " " + cmd[6]);
                // judge system upload time out
                if (FileUtil.isTimeOutSysUploadTime("application_upload_timeout_count", uploadNum)) {
                    throw new Exception("99");
                }
                result1 = this.exeCmd(cmd, "copy", "audio");
                // judge after copy audio system time out
                if (FileUtil.isTimeOutSysUploadTime("application_upload_timeout_count", uploadNum)) {
                    throw new Exception("99");
                }
                if(result1 == null){
                    throw new Exception(getText("M00010"));
                } else {
                    if(result1.getCommandListener().cancled){
                        throw new Exception("99");
                    } else {
                        if(result1.getExitValue() != 0){
                            throw new Exception(getText("M00010"));
                        } else {
                            // check audio file size 
                            String sizeCheck = FileUtil.uploadSizeCheck("audio", contentsDto.getContentsId(), fileArray[i].getName() + ".audioTemp",
                                    uploadNum, "");
                            if (sizeCheck.equals("false")) {
                                throw new Exception(fileArray[i].getName());
                            }
                        }
                    }
                }
            }
        }
        Map<String,String> uploadStatusMap = WebHelper.getUploadStatusProgress();
        uploadStatusMap.put(uploadNum, "toAsf");
        WebHelper.setUploadStatusProgress(uploadStatusMap);
        // create preView dir
        String prePath = pth.substring(0,pth.lastIndexOf("\\")) + "\\preview";
        File preFile = new File(prePath);
        if(!preFile.exists()){
            preFile.mkdirs();
        }
        String ffmpeg = "ffmpeg";
        String i = "-i";
        String if_cmd = "\"" + pth + "\\" + cabTempFileName + ".audioTemp" + "\"";
        String format = "-f";
        String asf = "asf";
        String b = "-b:a";
        String asf_b = SystemConfig.getPreviewBitRat() + "K";
        String ab = "-ab";
        String ab_c = SystemConfig.getPreviewBitRat() + "K";
        String of_cmd = "\"" + prePath + "\\" + "Proxy.asf" + ".audioTemp" + "\"";
        String y = "-y";
        String[] cmd = {ffmpeg,i,if_cmd,format,asf,b,asf_b,ab,ab_c,of_cmd,y};
        DebugLogger.log(cmd[0] + " " +cmd[1] + " " + cmd[2]+ " " + cmd[3]+ " " + cmd[4] + " " +cmd[5] + " " + cmd[6]+ " " 
                      + cmd[7] + " " + cmd[8]+ " " + cmd[9]+" "+ cmd[10] + " ");
        if (FileUtil.isTimeOutSysUploadTime("application_upload_timeout_count", uploadNum)) {
            throw new Exception("99");
        }
        result1 = this.exeCmd(cmd, "ffmpeg", "audio");
        // judge ffmpeg system time out
        if (FileUtil.isTimeOutSysUploadTime("application_upload_timeout_count", uploadNum)) {
            throw new Exception("99");
        }
        if(result1 != null){
            if(result1.getCommandListener().cancled){
                throw new Exception("99");
            } else {
                if(result1.getExitValue() != 0){
                    throw new Exception(getText("M00013"));
                }
            }
        } else {
            throw new Exception(getText("M00013"));
        }
        uploadStatusMap.put(uploadNum, "toCab");
        WebHelper.setUploadStatusProgress(uploadStatusMap);
        if (FileUtil.isTimeOutSysUploadTime("application_upload_timeout_count", uploadNum)) {
            throw new Exception("99");
        }
        // restore the original names of the other files before archiving them
        List<String> reNameSuccessFileName = new ArrayList<String>();
        for (String oFileName : otherFile) {
            if(!FileUtil.reNameFileSpecified(pth, oFileName + ".audioTemp", oFileName)){
                for (String sFile : reNameSuccessFileName) {
                    FileUtil.delFileSpecified(pth, sFile);
                }
                throw new Exception(getText("M00047"));
            }
            reNameSuccessFileName.add(oFileName);
        }
        String [] cmdarry = new String[3 + otherFile.size()];
        cmdarry[0] = "cabarc";
        cmdarry[1] = "n";
        cmdarry[2] = "\"" + pth + "\\" + fileName + ".cab" + ".audioTemp" + "\"";
     
        for (int index=0; index < otherFile.size(); index++) {
            cmdarry[index +3] = "\"" + pth + "\\" +  otherFile.get(index) + "\"";
        }
        DebugLogger.log(cmdarry[0] + " " +cmdarry[1] + " " + cmdarry[2]+ " ");
        if(otherFile != null && otherFile.size() != 0){
            if (FileUtil.isTimeOutSysUploadTime("application_upload_timeout_count", uploadNum)) {
                this.deleteOtherFile(pth, otherFile, otherFileSize);
                throw new Exception("99");
            }
            result1 = this.exeCmd(cmdarry, "cabarc", "audio");
            if (FileUtil.isTimeOutSysUploadTime("application_upload_timeout_count", uploadNum)) {
                this.deleteOtherFile(pth, otherFile, otherFileSize);
                throw new Exception("99");
            }
            if(result1 != null){
                if(result1.getCommandListener().cancled){
                    this.deleteOtherFile(pth, otherFile, otherFileSize);
                    throw new Exception("99");
                } else {
                    if(result1.getExitValue() != 0){
                        this.deleteOtherFile(pth, otherFile, otherFileSize);
                        throw new Exception(getText("M00011"));
                    }
                }
            } else {
                this.deleteOtherFile(pth, otherFile, otherFileSize);
                throw new Exception(getText("M00011"));
            }
        } 
        //delete other file
        this.deleteOtherFile(pth, otherFile, otherFileSize);
        copy: 
        {
            File file2 = new File(pathTo);
            if (file2.exists()) {

                File[] fileList2 = file2.listFiles();
                if(fileList2 == null || fileList2.length <= 0){
                    break copy;
                }
                for (File f : fileList2) {
                    if (f.getName().indexOf(".audioBak") < 0) {
                        String cmd2 = "copy";
                        String cmd3 = "/B";
                        String cmd4 = "\"" + pth + "\\" + f.getName() + "\"";
                        String cmd5 = "+,,";
                        String cmd7 = "\"" + pth + "\\" + "\"";
                        String[] cmdUpdateTime = { cmd0, cmd1, cmd2, cmd3, cmd4, cmd5, cmd7, cmd6 };
                        DebugLogger.log(cmdUpdateTime[0] + " " + cmdUpdateTime[1] + " " + cmdUpdateTime[2] + " "
                                + cmdUpdateTime[3] + " " + cmdUpdateTime[4] + " " + cmdUpdateTime[5] + " "
                                + cmdUpdateTime[6] + " " + cmdUpdateTime[7]);
                        if (FileUtil.isTimeOutSysUploadTime("application_upload_timeout_count", uploadNum)) {
                            throw new Exception("99");
                        }
                        result = this.exeCmd(cmdUpdateTime, "copy", "audio");
                        if (FileUtil.isTimeOutSysUploadTime("application_upload_timeout_count", uploadNum)) {
                            throw new Exception("99");
                        }
                        if (result == null) {
                            throw new Exception(getText("M00014"));
                        } else {
                            if (result.getCommandListener().cancled) {
                                throw new Exception("99");
                            } else {
                                if (result.getExitValue() != 0){
                                    throw new Exception(getText("M00014"));
                                }
                            }
                        }
                    }
                }
            }
        }
        uploadStatusMap.put(uploadNum, "toUpdateTime");
        WebHelper.setUploadStatusProgress(uploadStatusMap);
        // update contents for updateTime
        String time = "";
        // judge updateContentsTime system time out
        if (FileUtil.isTimeOutSysUploadTime("application_upload_timeout_count", uploadNum)) {
            throw new Exception("99");
        }
        time = this.updateUploadTime("audio", contentsDto.getContentsId());
        if(StringUtils.isEmpty(time)){
            throw new Exception(getText("M00048"));
        } else {
            String asfPath = SystemConfig.getRootDir() + "\\contents\\" + contentsDto.getContentsId() + "\\preview";
            if("true".equals(existFlg)){
                FileUtil.reNameFile(pathTo,"before");
                FileUtil.reNameFile(asfPath,"Proxy.asf","before");
            }
            if(FileUtil.reNameFile(pathTo,"success")){
                if(FileUtil.reNameFileSpecified(asfPath,"Proxy.asf" + ".audioTemp","Proxy.asf")) {
                    FileUtil.deleBakOrFile(pathTo,"success");
                    FileUtil.deleBakOrFile(asfPath,"Proxy.asf","success");
                } else {
                    FileUtil.deleBakOrFile(pathTo,"current");
                    throw new Exception(getText("M00047"));
                }
            } else {
                throw new Exception(getText("M00047"));
            }
        }
        
        return time;
    }
   
    /** exe cmd */
    public int exeCmd(String[] cmd,String type) throws Exception {
        int exitValue = -1;
        Process process;
        try {
            process = Runtime.getRuntime().exec(cmd);
            PrintStream errorStream = new PrintStream(process.getErrorStream(),type);
            errorStream.start();
            PrintStream outStream = new PrintStream(process.getInputStream(),"STDOUT");
            outStream.start();
            exitValue = process.waitFor();
            DebugLogger.log("cmd return value\uff1a" + Integer.valueOf(exitValue));
        } catch (Exception e) {
            ErrorLogger.log(e, MessageType.ERROR, "", "");
            exitValue = 99;
            throw e;
        }
        return exitValue;
    }
    
    public CommandResult exeCmd(String[] cmd,String type,String status) throws Exception {
        int exitValue = -1;
        Process process;
        try {
            process = Runtime.getRuntime().exec(cmd);
            AudioFile audioFile = null;
            if ("audio".equals(status)) {
                audioFile = (AudioFile) WebHelper.getSysUploadDownCount("application_upload_timeout_count").get(uploadNum);
            } else {
                audioFile = (AudioFile) WebHelper.getSysUploadDownCount("application_download_timeout_count").get(uploadNum);
            }
            final CommandListener cmdLisenter = new CommandListener(audioFile, process);
            updateCommandList(cmdLisenter);
            cmdLisenter.setPriority(Thread.MIN_PRIORITY);
            cmdLisenter.start();
            if("ffmpeg".equals(type)){
                PrintStream errorStream = new PrintStream(process.getErrorStream(),type, WebHelper.getSession(),this.asfUploadRateInit(),uploadNum);
                errorStream.start();
            } else {
                PrintStream errorStream = new PrintStream(process.getErrorStream(),type);
                errorStream.start();
            }
            PrintStream outStream = new PrintStream(process.getInputStream(),"STDOUT");
            outStream.start();
            exitValue = process.waitFor();
            cmdLisenter.exit = true;
            DebugLogger.log("cmd return value\uff1a" + Integer.valueOf(exitValue));
            DebugLogger.log("cmdLisenter exit :  " + cmdLisenter.exit);
            return new CommandResult(exitValue, cmdLisenter);
        } catch (Exception e) {
            ErrorLogger.log(e, MessageType.ERROR, "", "");
            exitValue = 99;
            throw e;
        }
    }
    
    private Map<String,Double> asfUploadRateInit(){
        Map<String,Double> asfUploadMap = WebHelper.getAsfUploadStatus();
        asfUploadMap.put(uploadNum, 0.0);
        WebHelper.setAsfUploadStatus(asfUploadMap);
        return asfUploadMap;
    }
}
