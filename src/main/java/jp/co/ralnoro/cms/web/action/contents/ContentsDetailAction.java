package jp.co.ralnoro.cms.web.action.contents;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.ralnoro.cms.bizshare.dto.AaTemplateDto;
import jp.co.ralnoro.cms.bizshare.dto.AudioClientDto;
import jp.co.ralnoro.cms.bizshare.dto.ContentsDto;
import jp.co.ralnoro.cms.bizshare.dto.ContentsMetaDto;
import jp.co.ralnoro.cms.bizshare.service.AatemplateService;
import jp.co.ralnoro.cms.bizshare.service.AudioClientService;
import jp.co.ralnoro.cms.bizshare.service.ContentsService;
import jp.co.ralnoro.cms.core.def.MessageType;
import jp.co.ralnoro.cms.core.def.SystemConfig;
import jp.co.ralnoro.cms.core.logger.DebugLogger;
import jp.co.ralnoro.cms.core.logger.ErrorLogger;
import jp.co.ralnoro.cms.core.util.DateUtils;
import jp.co.ralnoro.cms.web.def.base.BaseAction;
import jp.co.ralnoro.cms.web.helper.WebHelper;
import jp.co.ralnoro.cms.web.util.FileUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@Results({ @Result(name = "audioPreview", location = "/contents/audioPreview.jsp") })
public class ContentsDetailAction extends BaseAction {

  private static final long serialVersionUID = 593845620458229765L;

  private final DecimalFormat format = new DecimalFormat("#00.0");

  @Autowired
  private ContentsService contentsService;

  @Autowired
  private AudioClientService audioclientService;

  @Autowired
  private AatemplateService aatemplateService;

  // 全体ページ用のコンテンツＤＴＯ
  private ContentsDto contentsDto = new ContentsDto();
  // コンテンツＭＥＴＡＤＴＯ
  private ContentsMetaDto contentsMetaDto;
  // コンテンツ新しいデータ追加画面
  private String isNewData = "true";

  private String uploadNum;

  // コンテンツ画像
  private File file;
  // コンテンツ画像名前
  private String fileFileName;
  private String fileFileContentType;

  private String filePath;

  private String message = "";

  private File audioFile;
  private String audioFileFileName;
  private File fileAttach;
  private String fileAttachFileName;
  private String audioId;

  private String audioDownFileName;
  // 音声データ
  private String multiFileName;
  private File[] multiFile;
  private String[] multiFileFileName;

  private List<AudioClientDto> audioClientList;

  private List<AaTemplateDto> templateList;

  private Map<String, String> audioKindMap;

  private Map<String, String> authAccessMap;

  private String metaMstId;

  private String[] metaId;

  private String[] metaValue;

  private String userKind;

  private String accessAuth;

  private String thumbnail;

  private String aaWorkName;
  private String aaFileName;
  private String fileType;
  private String audioCilentName;
  private String audioName;
  private String audioFoler;
  private String preAudioSuffix;
  private String audioFileSuffix;
  private String contentsDtoOld;
  private String templateDtoOld;
  private String thumbnailOld;
  private String dsdTimeOld;
  private String m00002;
  private String uploadMax;
  private String downloadMax;
  private String existFlg;
  private List<String> fisOld = new ArrayList<String>();
  private List<Long> fSizeOld = new ArrayList<Long>();
  private boolean isCabExistFlg = false;
  private String operator;
  private String fileSize;
  private String fileSizeOneByOne;
  private String dataChanged;
  private String chunk;
  private String chunks;
  private String size;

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
  private String er10;
  private String er11;
  private String er12;
  private String er13;
  private String er14;
  private String er15;
  private String er16;
  private String er17;
  private String er18;
  private String er99;

  private String status;

  private String errorMsgId;

  public String init() throws JsonProcessingException {
    er = getText("E05001");
    er1 = getText("E05002");
    er2 = getText("E05003");
    er3 = getText("E05004");
    er4 = getText("E05005");
    er5 = getText("E05006");
    er6 = getText("E05007");
    er7 = getText("E00003");
    er8 = getText("E05015");
    er9 = getText("E05018");
    er10 = getText("E05017");
    er11 = getText("E05016");
    er12 = getText("E05019");
    er13 = getText("E05020");
    er14 = getText("E05021");
    er15 = getText("E06004");
    er16 = getText("E06003");
    er17 = getText("E00013");
    er18 = getText("M00050");
    er99 = getText("E00999");
    uploadMax = SystemConfig.getUploadMax();
    downloadMax = SystemConfig.getDownloadMax();
    initSelectMap();
    if (contentsDto != null && StringUtils.isNotEmpty(contentsDto.getContentsId())) {
      isNewData = "false";
    }
    if ("true".equals(isNewData)) {
      initAudioClientList();
      initTemplateList();
      contentsDto.setContentsDate(DateUtils.getCurrentDate("yyyy-MM-dd"));
    } else {
      audioClientList = audioclientService.audioList();
      templateList = aatemplateService.templateList();
      if (getThumbnailUpdateDate() == null) {
        thumbnail = null;
        thumbnailOld = thumbnail;
      } else {
        thumbnail = getThumbnailUpdateDate().getName();
        thumbnailOld = String.valueOf(getThumbnailUpdateDate().lastModified());
      }
      contentsDto = contentsService.getContentsInfoById(contentsDto.getContentsId());
      AudioClientDto aClientDto = audioclientService.audioById(contentsDto.getAudioClientId());
      if (aClientDto != null) {
        audioCilentName = aClientDto.getAudioClientName();
        fileType = aClientDto.getFileType();
        preAudioSuffix = aClientDto.getPreFileExtension();
        audioFileSuffix = aClientDto.getAudioFileExtension();
      }
      audioName = audioDataName(contentsDto.getContentsId());
      dsdTimeOld = contentsDto.getAudioDataUpdate();
      // 画面側で変更有無を比較するため、現在のデータをJSONで保持する
      ObjectMapper mapper = new ObjectMapper();
      mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
      mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
      contentsDtoOld = mapper.writeValueAsString(contentsDto).replace("'", "\\&apos;");
      templateDtoOld = mapper.writeValueAsString(contentsService.getContentsMetaByCid(contentsDto.getContentsId()))
          .replace("'", "\\&apos;");
    }
    userKind = WebHelper.getUser().getUserKind();
    accessAuth = WebHelper.getUser().getAccessAuth();
    return "ContentsDetail";
  }

  public void initAudioClientList() {
    audioClientList = audioclientService.audioList();
    if (!CollectionUtils.isEmpty(audioClientList)) {
      for (AudioClientDto aClientDto : audioClientList) {
        if ("1".equals(aClientDto.getDefaultFlg())) {
          contentsDto.setAudioClientId(aClientDto.getAudioId());
          audioCilentName = aClientDto.getAudioClientName();
          fileType = aClientDto.getFileType();
          preAudioSuffix = aClientDto.getPreFileExtension();
          audioFileSuffix = aClientDto.getAudioFileExtension();
          break;
        }
      }
    }
  }

  public void initTemplateList() {
    templateList = aatemplateService.templateList();
    if (!CollectionUtils.isEmpty(templateList)) {
      for (AaTemplateDto aaTemplateDto : templateList) {
        if ("1".equals(aaTemplateDto.getDefaultFlg())) {
          contentsDto.setTemplateId(aaTemplateDto.getTemplateId());
          break;
        }
      }
    }

  }

  public void initSelectMap() {
    // 音声種類MAP
    audioKindMap = new HashMap<String, String>();
    authAccessMap = new HashMap<String, String>();
    audioKindMap.put("0", "  ");
    audioKindMap.put("1", "DSD");
    audioKindMap.put("2", "PCMマルチ");
    // アクセス権限MAP
    authAccessMap.put("1", "一般");
    authAccessMap.put("2", "S");
    authAccessMap.put("3", "SS");
  }

  public void getAudioClientName() {
    try {
      AudioClientDto aClientDto = audioclientService.audioById(contentsDto.getAudioClientId());
      outJson(aClientDto);
    } catch (Exception e) {
      ErrorLogger.log(e, MessageType.ERROR, "", "");
      outJson("1");
    }
  }

  public void saveContents() {
    boolean flg = false;
    try {
      if ("-1".equals(contentsDto.getTemplateId())) {
        contentsDto.setTemplateId(null);
      }
      if (StringUtils.isEmpty(contentsDto.getContentsId())) {
        // 新規登録
        flg = true;
        contentsDto.setContentsId(contentsService.getContentsDetailId());
        operationLog(getText("M00023", new String[] { contentsDto.getContentsId() }),
            getText("M00027", new String[] { getText("M00024") }));
        outJson(contentsService.saveContentsDetail(contentsDto, metaId, metaValue, aaFileName, aaWorkName));
        operationLog(getText("M00023", new String[] { contentsDto.getContentsId() }),
            getText("M00027", new String[] { getText("M00025") }));
      } else {
        // 更新
        operationLog(getText("M00023", new String[] { contentsDto.getContentsId() }),
            getText("M00028", new String[] { getText("M00024") }));
        if (StringUtils.isEmpty(contentsDto.getMultiDataUpdate())) {
          contentsDto.setMultiDataUpdate(null);
        }
        contentsDto.setUpdateUserId(WebHelper.getUser().getUserId());
        contentsService.updateByContentsId(contentsDto, metaId, metaValue, aaFileName, aaWorkName);
        operationLog(getText("M00023", new String[] { contentsDto.getContentsId() }),
            getText("M00028", new String[] { getText("M00025") }));
        outJson(contentsDto.getContentsId());
      }
    } catch (Exception e) {
      ErrorLogger.log(e, MessageType.ERROR, "", "");
      if (flg) {
        operationLog(getText("M00023", new String[] { contentsDto.getContentsId() }),
            getText("M00027", new String[] { getText("M00026") }));
      } else {
        operationLog(getText("M00023", new String[] { contentsDto.getContentsId() }),
            getText("M00028", new String[] { getText("M00026") }));
      }
      outJson("1");
    }
  }

  public String getContentsById() {
    String audioClient = contentsDto.getAudioClientId();
    contentsDto = contentsService.getContentsInfoById(contentsDto.getContentsId());
    if (StringUtils.isEmpty(audioClient)) {
      audioClient = contentsDto.getAudioClientId();
    }
    AudioClientDto aClientDto = audioclientService.audioById(audioClient);
    audioCilentName = aClientDto.getAudioClientName();
    fileType = aClientDto.getFileType();
    contentsMetaDto = contentsService.getMetaValueByCid(contentsDto.getContentsId());
    if (contentsMetaDto == null) {
      contentsMetaDto = new ContentsMetaDto();
    }
    if ("old".equals(status)) {
      filePath = "Z:/" + audioFoler + "/" + audioFoler + "." + aClientDto.getPreFileExtension();
    } else {
      String path = SystemConfig.getRootDir() + "\\contents\\" + contentsDto.getContentsId() + "\\preview";
      String fileName = "Proxy.asf";
      File file = new File(path);
      File[] fileList = file.listFiles();
      // バックアップファイルがあればそちらをプレビューする
      if (fileList != null && fileList.length > 0) {
        for (File tmp : fileList) {
          if (tmp.getName().indexOf("Proxy.asf.audioBak") >= 0) {
            fileName = "Proxy.asf.audioBak";
            break;
          }
        }
      }
      filePath = "../servlet/image?PATH="
          + ("/contents/" + contentsDto.getContentsId() + "/preview/" + fileName).replace("\\", "/");
    }
    return "audioPreview";
  }

  public void getContentsById1() {
    HashMap<String, Object> map = new HashMap<String, Object>();
    String fileName = "Proxy.asf";
    // ルートフォルダ
    String path = SystemConfig.getRootDir() + "\\contents\\" + contentsDto.getContentsId() + "\\preview\\";
    String filePath = path + fileName;
    File file = new File(filePath);
    
    if (!file.exists()) {
      String er = getText("E00007");
      map.put("ok", true);
      map.put("er", er);
      outJson(map);
      return;
    }
    map.put("ok", false);
    map.put("er", "adsds");
    outJson(map);
  }

  public void getMetaInfo() {
    try {
      if (contentsDto != null && StringUtils.isNotEmpty(contentsDto.getTemplateId())) {
        outJson(contentsService.getMetaByTemplateId(contentsDto.getTemplateId()));
      } else {
        outJson("0");
      }
    } catch (Exception e) {
      ErrorLogger.log(e, MessageType.ERROR, "", "");
      outJson("1");
    }
  }

  public void getMasterList() {
    try {
      outJson(contentsService.getMetaMstInfoListByMetaId(metaMstId));
    } catch (Exception e) {
      ErrorLogger.log(e, MessageType.ERROR, "", "");
      outJson("1");
    }

  }

  public void getContentMetaValue() {

    try {
      outJson(contentsService.getContentsMetaByCid(contentsDto.getContentsId()));
    } catch (Exception e) {
      ErrorLogger.log(e, MessageType.ERROR, "", "");
      outJson("1");
    }
  }

  public void getContentsDetailById() {
    try {
      outJson(contentsService.getContentsInfoById(contentsDto.getContentsId()));
    } catch (Exception e) {
      ErrorLogger.log(e, MessageType.ERROR, "", "");
      outJson("1");
    }
  }

  public void getErrorMsg() {
    try {
      if ("1".equals(status)) {
        if (message.indexOf("&") > 0) {
          outJson(getText(errorMsgId, message.split("&")));
        } else {
          outJson(getText(errorMsgId, new String[] { message }));
        }
      } else {
        outJson(getText(errorMsgId));
      }
    } catch (Exception e) {
      ErrorLogger.log(e, MessageType.ERROR, "", "");
      outJson("1");
    }
  }

  public void deleteContents() {
    String resultFlg = "";
    try {
      operationLog(getText("M00023", new String[] { contentsDto.getContentsId() }),
          getText("M00029", new String[] { getText("M00024") }));
      String path = SystemConfig.getRootDir() + "\\contents\\" + contentsDto.getContentsId();
      if (FileUtil.checkPath(path)) {
        if (!FileUtil.deleteDir(new File(path))) {
          resultFlg = "1";
        } else {
          int result = contentsService.deleteByContentsId(contentsDto.getContentsId());
          if (result > 0) {
            resultFlg = "0";
          } else {
            resultFlg = "1";
          }
        }
      } else {
        // フォルダが存在しない
        DebugLogger.log(getText("M00043", new String[] { path }));
        throw new Exception(getText("M00043", new String[] { path }));
      }
      outJson(resultFlg);
    } catch (Exception e) {
      ErrorLogger.log(e, MessageType.ERROR, "", "");
      resultFlg = "1";
      outJson(resultFlg);
    } finally {
      if ("1".equals(resultFlg)) {
        operationLog(getText("M00023", new String[] { contentsDto.getContentsId() }),
            getText("M00029", new String[] { getText("M00026") }));
      } else {
        operationLog(getText("M00023", new String[] { contentsDto.getContentsId() }),
            getText("M00029", new String[] { getText("M00025") }));

      }
    }

  }

  /**
   * 同じファイルへの読み書き状況を確認し、排他状態を返す
   */
  public void getContentsUploadCount() {
    try {
      String basePath = completePath(status, contentsDto.getContentsId());
      String sharePath = "";
      if ("audio".equals(status)) {
    	  sharePath = completePath("audioFW", contentsDto.getContentsId());
      } else {
    	  sharePath = completePath("audio", contentsDto.getContentsId());
      }

      // 先检查DSD写 的数目 写单独处理
      boolean dsdWriterFlg = countSameUploadCnt(basePath, "W", "audio");
      // 排他制御エラーの対応
      if (dsdWriterFlg) {
        outJson("1");
        return;
      }

      if ("audio".equals(status)) {
        // 再检查DSD读 的数目 读单独处理
        boolean dsdReadFlg = countSameUploadCnt(basePath, "R", "audio");
        // 排他制御エラーの対応
        if (dsdReadFlg) {
          outJson("2");
          return;
        }
        // 再检查SFW写 的数目 写单独处理
        boolean shareFlg = countSameUploadCnt(sharePath, "W", "audio");
        // 排他制御エラーの対応
        if (shareFlg) {
          outJson("3");
          return;
        }
      } else {
        // 再检查SFW写 的数目 写单独处理
        boolean shareFlg = countSameUploadCnt(sharePath, "W", "audio");
        // 排他制御エラーの対応
        if (shareFlg) {
          outJson("3");
          return;
        }
        // 再检查DSD读 的数目 读单独处理
        boolean dsdReadFlg = countSameUploadCnt(basePath, "R", "audio");
        // 排他制御エラーの対応
        if (dsdReadFlg) {
          outJson("2");
          return;
        }
      }

      outJson("0");
    } catch (Exception e) {
      ErrorLogger.log(e, MessageType.ERROR, "", "");
      ouputErrorLogContentsUploadCont(status);
      outJson("9");
    }
  }

  /**
   * ログエラー出力
   */
  public void ouputErrorLogContentsUploadCont(String status) {
    if ("audioFw".equals(status)) {
      operationLog(getText("M00023", new String[] { contentsDto.getContentsId() }),
          getText("M00033", new String[] { getText("M00026") }));
    } else if ("audio".equals(status)) {
      operationLog(getText("M00023", new String[] { contentsDto.getContentsId() }),
          getText("M00030", new String[] { getText("M00026") }));
    } else if ("multi".equals(status)) {
      operationLog(getText("M00023", new String[] { contentsDto.getContentsId() }),
          getText("M00031", new String[] { getText("M00026") }));
    } else {
      operationLog(getText("M00023", new String[] { contentsDto.getContentsId() }),
          getText("M00034", new String[] { getText("M00026") }));
    }
  }

  public String contentsUploadPcmCount(String multiFileName) {
    String path = SystemConfig.getRootDir() + "\\contents\\" + contentsDto.getContentsId() + "\\" + "attachment\\";

    if ("multi".equals(status)) {
      path = SystemConfig.getRootDir() + "\\contents\\" + contentsDto.getContentsId() + "\\" + "audio_multi\\";

    }

    StringBuffer fileNames = new StringBuffer();
    String[] fileNameArray = multiFileName.split(",");
    for (String fileName : fileNameArray) {
      if (countSameUploadCnt(path + fileName, "W", "other")) {
        fileNames.append(fileName);
        fileNames.append(",");
      }
    }
    if (StringUtils.isNotEmpty(String.valueOf(fileNames))) {
      String name = String.valueOf(fileNames);
      return name.substring(0, name.length() - 1);
    } else {
      return "0";
    }

  }

}
