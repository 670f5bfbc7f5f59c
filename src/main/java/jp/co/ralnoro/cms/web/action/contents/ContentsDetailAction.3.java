package jp.co.ralnoro.cms.web.action.contents;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import jp.co.ralnoro.cms.bizshare.dto.ContentsDto;
import jp.co.ralnoro.cms.bizshare.service.ContentsService;
import jp.co.ralnoro.cms.core.def.MessageType;
import jp.co.ralnoro.cms.core.def.SystemConfig;
import jp.co.ralnoro.cms.core.logger.DebugLogger;
import jp.co.ralnoro.cms.core.logger.ErrorLogger;
import jp.co.ralnoro.cms.core.util.DateUtils;
import jp.co.ralnoro.cms.web.dto.contents.FileUploadStatus;
import jp.co.ralnoro.cms.web.helper.WebHelper;
import jp.co.ralnoro.cms.web.util.CommandResult;
import jp.co.ralnoro.cms.web.util.FileUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.springframework.beans.factory.annotation.Autowired;

@Results({@Result(name="audioPreview", location="/contents/audioPreview.jsp")})
public class ContentsDetailAction
  extends jp.co.ralnoro.cms.web.def.base.BaseAction
{
  @Autowired
  private ContentsService contentsService;
  private ContentsDto contentsDto = new ContentsDto();
  private String uploadNum;
  private File file;
  private String existFlg;
  private List<String> fisOld = new ArrayList<>();
  private List<Long> fSizeOld = new ArrayList<>();
  private boolean isCabExistFlg = false;
  private String status;
  
  public void audioUpload()
  {
    String strResult = "";
    String pathTo = SystemConfig.getRootDir() + "\\contents\\" + contentsDto.getContentsId() + "\\" + "audio_dsd";
    String asfPath = SystemConfig.getRootDir() + "\\contents\\" + contentsDto.getContentsId() + "\\" + "preview";
    try
    {
      if (!isInContentsDir(contentsDto.getContentsId())) {
        throw new Exception();
      }
      if ("audioFw".equals(status)) {
        pathTo = getAudioFolder();
      }
      File dir = new File(pathTo);
      
      if (!dir.exists()) {
        dir.mkdirs();
      }
      DebugLogger.log("pathTo" + pathTo);
      if ("audioFw".equals(status))
      {
        if (!FileUtil.checkPathLevel(pathTo, 3))
        {
          DebugLogger.log(getText("M00044", new String[] { pathTo }));
          throw new Exception();
        }
        audioFw(pathTo);
        strResult = "0";
        outJson(strResult, "", "");
      }
      else
      {
        String time = audioCopy(pathTo);
        strResult = "0";
        outJson(strResult, "", time);
      }
    }
    catch (Exception e)
    {
      strResult = "1";
      try
      {
        clearUploadProgressSession("error");
        clearUploadProgressStatusSession("error");
        clearAsfUploadProgressSession("error");
        audioReturnFile(pathTo, asfPath);
      }
      catch (Exception e1)
      {
        ErrorLogger.log(e, MessageType.ERROR, "", "");
      }
      if ((StringUtils.isNotEmpty(e.getMessage())) && (e.getMessage().indexOf(".") > 0))
      {
        ErrorLogger.log(e, MessageType.ERROR, "", "");
        outJson("9", e.getMessage(), "");
      }
      // "99" marks a timeout or a cancellation
      else if ((StringUtils.isNotEmpty(e.getMessage())) && ("99".equals(e.getMessage())))
      {
        strResult = "99";
        updateSameUploadCanceled(completePath("audio", contentsDto.getContentsId()), true);
        updateSameUploadCanceled(completePath("audioFW", contentsDto.getContentsId()), true);
        if ("audioFw".equals(status)) {
          updateSysUploadCancle("application_download_timeout_count", true);
        } else {
          updateSysUploadCancle("application_upload_timeout_count", true);
        }
        DebugLogger.log(getText("M00050"));
        outJson("99", getText("M00050"), "");
      }
      else
      {
        ErrorLogger.log(e, MessageType.ERROR, "", "");
        outJson("1", "", "");
      }
    }
    finally
    {
      try
      {
        updateCommandExit();
        sameUploadCntRemove(completePath("audio", contentsDto.getContentsId()));
        sameUploadCntRemove(completePath("audioFW", contentsDto.getContentsId()));
        if ("audioFw".equals(status)) {
          sysUploadDownCountRemove("application_download_timeout_count");
        } else {
          sysUploadDownCountRemove("application_upload_timeout_count");
        }
        DebugLogger.log("mapvalue ipAddress:" + WebHelper.getIpAddress());
      }
      catch (Exception e1)
      {
        ErrorLogger.log(e1, MessageType.ERROR, "", "");
        outJson("1", "", "");
      }
      if ("1".equals(strResult))
      {
        if ("audioFw".equals(status)) {
          operationLog(getText("M00023", new String[] { contentsDto.getContentsId() }), 
            getText("M00033", new String[] { getText("M00026") }));
        } else {
          operationLog(getText("M00023", new String[] { contentsDto.getContentsId() }), 
            getText("M00030", new String[] { getText("M00026") }));
        }
      }
      else if ("99".equals(strResult))
      {
        if ("audioFw".equals(status)) {
          operationLog(getText("M00023", new String[] { contentsDto.getContentsId() }), 
            getText("M00033", new String[] { getText("M00050") }));
        } else {
          operationLog(getText("M00023", new String[] { contentsDto.getContentsId() }), 
            getText("M00030", new String[] { getText("M00050") }));
        }
      }
      else if ("audioFw".equals(status)) {
        operationLog(getText("M00023", new String[] { contentsDto.getContentsId() }), 
          getText("M00033", new String[] { getText("M00025") }));
      } else {
        operationLog(getText("M00023", new String[] { contentsDto.getContentsId() }), 
          getText("M00030", new String[] { getText("M00025") }));
      }
    }
  }
  
  public void audioReturnFile(String pathTo, String asfPath)
    throws Exception
  {
    if (!isInContentsDir(contentsDto.getContentsId())) {
      throw new Exception();
    }
    if ("audioFw".equals(status))
    {
      FileUtil.deleBakOrFileFw(pathTo, "error");
      String folderPath = SystemConfig.getRootDir() + "\\contents\\" + contentsDto.getContentsId() + "\\" + "audio_dsd";
      if (isCabExistFlg)
      {
        deleteDFile(folderPath);
        fisOld.clear();
        fSizeOld.clear();
        isCabExistFlg = false;
      }
      FileUtil.reNameFile(pathTo, "error");
    }
    else
    {
      FileUtil.deleBakOrFile(pathTo, "error");
      FileUtil.reNameFile(pathTo, "error");
      FileUtil.deleBakOrFile(asfPath, "Proxy.asf", "error");
      FileUtil.reNameFile(asfPath, "Proxy.asf", "error");
    }
  }
  
  public String updateUploadTime(String status, String contentsId)
  {
    String updateTime = DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss");
    ContentsDto cDto = new ContentsDto();
    cDto.setContentsId(contentsId);
    cDto.setUpdateDatetime(updateTime);
    cDto.setUpdateUserId(WebHelper.getUser().getUserId());
    if ("audio".equals(status)) {
      cDto.setAudioDataUpdate(updateTime);
    } else {
      cDto.setMultiDataUpdate(updateTime);
    }
    int flg = contentsService.updateUploadTime(cDto);
    if (flg > 0) {
      return updateTime;
    }
    return "";
  }
  
  public void audioFw(String pathTo)
    throws Exception
  {
    if (!isInContentsDir(contentsDto.getContentsId())) {
      throw new Exception();
    }
    createSysUploadTime("application_download_timeout_count", "audioFW");
    if (FileUtil.isTimeOutSysUploadTime("application_download_timeout_count", uploadNum)) {
      throw new Exception("99");
    }
    updateSameUploadCnt(completePath("audioFW", contentsDto.getContentsId()), "W");
    updateSameUploadCnt(completePath("audio", contentsDto.getContentsId()), "R");
    String folderPath = SystemConfig.getRootDir() + "\\contents\\" + contentsDto.getContentsId() + "\\" + "audio_dsd";
    File file = new File(folderPath);
    File[] fileArray = file.listFiles();
    if ((fileArray == null) || (fileArray.length == 0)) {
      throw new Exception();
    }
    String pth = pathTo.replace("/", "\\");
    File pthFile = new File(pth);
    if (!pthFile.exists()) {
      pthFile.mkdirs();
    }
    Map<String, String> uploadStatusMap = WebHelper.getUploadStatusProgress();
    String cabName = "";
    File[] files = fileArray;
    int length = files.length;
    for (int i = 0; i < length; i++)
    {
      File fileEntry = files[i];
      if (fileEntry.exists())
      {
        if (fileEntry.getName().indexOf(".cab") > 0)
        {
          cabName = fileEntry.getName();
          isCabExistFlg = true;
        }
        fisOld.add(fileEntry.getName());
        fSizeOld.add(Long.valueOf(fileEntry.length()));
      }
    }
    // extract the cab archive into the source folder before copying
    if (isCabExistFlg)
    {
      uploadStatusMap.put(uploadNum, "unZipCab");
      WebHelper.setUploadStatusProgress(uploadStatusMap);
      String[] cmdarry = new String[5];
      cmdarry[0] = "cabarc";
      cmdarry[1] = "-o";
      cmdarry[2] = "x";
      cmdarry[3] = ("\"" + folderPath + "\\" + cabName + "\"");
      cmdarry[4] = ("\"" + folderPath + "\\\\" + "\"");
      DebugLogger.log(cmdarry[0] + " " + cmdarry[1] + " " + cmdarry[2] + " " + cmdarry[3] + " " + cmdarry[4]);
      if (FileUtil.isTimeOutSysUploadTime("application_download_timeout_count", uploadNum)) {
        throw new Exception("99");
      }
      CommandResult cabRt = exeCmd(cmdarry, "cabarc", "audioFw");
      if (FileUtil.isTimeOutSysUploadTime("application_download_timeout_count", uploadNum)) {
        throw new Exception("99");
      }
      if (cabRt == null) {
        throw new Exception(getText("M00012"));
      }
      if (cabRt.getCommandListener().cancled) {
        throw new Exception("99");
      }
      if (cabRt.getExitValue() != 0) {
        throw new Exception(getText("M00012"));
      }
    }
    File[] dFileList = file.listFiles();
    long totalSize = 0L;
    List<String> fis = new ArrayList<>();
    List<Long> fSize = new ArrayList<>();
    File[] files1 = dFileList;
    int length1 = files1.length;
    for (int k = 0; k < length1; k++)
    {
      File dFile = files1[k];
      if ((dFile.exists()) && (!dFile.isHidden()))
      {
        totalSize += dFile.length();
        fis.add(dFile.getName() + "." + "audioTemp");
        fSize.add(Long.valueOf(dFile.length()));
      }
      else if (dFile.isHidden())
      {
        DebugLogger.log(getText("M00054", new String[] { dFile.getName() }));
      }
    }
    saveFileStatus(totalSize, fis, fSize);
    for (int index = 0; index < dFileList.length; index++) {
      if (!dFileList[index].isHidden())
      {
        String[] cmd = {
          "cmd.exe", 
          "/C", 
          "copy", 
          "/b", 
          "\"" + folderPath.replace("/", "\\") + "\\" + dFileList[index].getName() + "\"", 
          "\"" + pth + "\\" + dFileList[index].getName() + "." + "audioTemp" + "\"", 
          "/y" };
        DebugLogger.log(cmd[0] + " " + cmd[1] + " " + cmd[2] + " " + cmd[3] + " " + cmd[4] + " " + cmd[5] + " " + cmd[6]);
        if (FileUtil.isTimeOutSysUploadTime("application_download_timeout_count", uploadNum)) {
          throw new Exception("99");
        }
        CommandResult result = exeCmd(cmd, "copy", "audioFw");
        if (FileUtil.isTimeOutSysUploadTime("application_download_timeout_count", uploadNum)) {
          throw new Exception("99");
        }
        if (result == null) {
          throw new Exception(getText("M00010"));
        }
        if (result.getCommandListener().cancled) {
          throw new Exception("99");
        }
        if (result.getExitValue() != 0) {
          throw new Exception(getText("M00010"));
        }
        String result1 = FileUtil.uploadSizeCheck("audioFw", contentsDto.getContentsId(), dFileList[index].getName() + "." + "audioTemp", uploadNum, pth);
        if (result1.equals("false")) {
          throw new Exception(dFileList[index].getName());
        }
      }
    }
    if ("true".equals(existFlg)) {
      FileUtil.reNameFile(pth, "before");
    }
    if (FileUtil.reNameFile(pth, "success"))
    {
      if (isCabExistFlg)
      {
        deleteDFile(folderPath);
        if (FileUtil.isTimeOutSysUploadTime("application_download_timeout_count", uploadNum))
        {
          FileUtil.deleBakOrFile(pth, "current");
          throw new Exception("99");
        }
        deleteShareCab(pth);
        fisOld.clear();
        fSizeOld.clear();
        isCabExistFlg = false;
      }
      if (FileUtil.isTimeOutSysUploadTime("application_download_timeout_count", uploadNum))
      {
        FileUtil.deleBakOrFile(pth, "current");
        throw new Exception("99");
      }
      FileUtil.deleBakOrFileFw(pth, "success");
      
      uploadStatusMap.put(uploadNum, "deletedSuccess");
      WebHelper.setUploadStatusProgress(uploadStatusMap);
    }
    else
    {
      throw new Exception(getText("M00047"));
    }
  }
  
  public void deleteShareCab(String path)
    throws Exception
  {
    if (FileUtil.checkPath(path))
    {
      File file = new File(path);
      File[] dFileList = file.listFiles();
      if ((dFileList == null) || (dFileList.length <= 0)) {
        return;
      }
      for (int i = 0; i < dFileList.length; i++)
      {
        File fl = dFileList[i];
        String delPath = path + "\\" + fl.getName();
        if (!FileUtil.checkPathLevel(delPath, 4)) {
          DebugLogger.log(getText("M00043", new String[] { path }));
          throw new Exception();
        }
        // delete only the original cab files copied along with the rest
        for (int j = 0; j < fisOld.size(); j++) {
          if ((fl.getName().indexOf(".cab") > 0) && (fl.getName().equals(fisOld.get(j))) && (String.valueOf(fl.length()).equals(String.valueOf(fSizeOld.get(j))))) {
            fl.delete();
            break;
          }
        }
      }
      return;
    }
    DebugLogger.log(getText("M00043", new String[] { path }));
    throw new Exception(getText("M00043", new String[] { path }));
  }
  
  public void deleteDFile(String path)
    throws Exception
  {
    if (FileUtil.checkPath(path))
    {
      File file = new File(path);
      File[] dFileList = file.listFiles();
      if ((dFileList == null) || (dFileList.length <= 0)) {
        return;
      }
      // delete every file that was not in the folder before extraction
      for (int i = 0; i < dFileList.length; i++)
      {
        File fl = dFileList[i];
        boolean flg = false;
        for (int j = 0; j < fisOld.size(); j++) {
          if ((fl.getName().equals(fisOld.get(j))) && (String.valueOf(fl.length()).equals(String.valueOf(fSizeOld.get(j)))))
          {
            flg = true;
            break;
          }
        }
        if ((!flg) && (fl.exists())) {
          fl.delete();
        }
      }
    }
    else
    {
      DebugLogger.log(getText("M00043", new String[] { path }));
      throw new Exception(getText("M00043", new String[] { path }));
    }
  }
  
  private boolean isInContentsDir(String contentsId)
  {
    if (StringUtils.isEmpty(contentsId)) {
      return false;
    }
    try
    {
      File base = new File(SystemConfig.getRootDir() + "\\contents").getCanonicalFile();
      File target = new File(base, contentsId).getCanonicalFile();
      return base.equals(target.getParentFile());
    }
    catch (IOException e)
    {
      return false;
    }
  }
  
  public void saveFileStatus(long totalSize, List<String> fis, List<Long> fSize)
  {
    Map<String, FileUploadStatus> fileUploadStatusMap = WebHelper.getUploadStatus();
    FileUploadStatus fileUploadStatus = new FileUploadStatus();
    fileUploadStatus.setUploadTotalSize(totalSize);
    fileUploadStatus.setUploadFileUrlList(fis);
    fileUploadStatus.setUploadFileSizeList(fSize);
    fileUploadStatusMap.put(uploadNum, fileUploadStatus);
    WebHelper.setUploadStatus(fileUploadStatusMap);
  }
}
