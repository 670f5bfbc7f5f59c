/*
 * Serves the contents detail screen. It loads and saves a content record with its template meta
 * values, and manages the files under the content's folder: DSD audio, multi audio, attachments,
 * preview and thumbnail. Audio moves between that folder and an audio client's network share
 * through cmd.exe copy, cabarc and ffmpeg; multi and attachment files arrive in chunks; downloads
 * stream one file or a zip. Each transfer is keyed by uploadNum in maps held by WebHelper for
 * progress, stage, listeners and counters. A transfer registers itself before copying, the
 * progress polls refresh its entries, and the success or error path removes them. Most answers go
 * out through outJson as short codes, such as "0" for success and "99" for a timeout.
 */
package jp.co.ralnoro.cms.web.action.contents;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.co.ralnoro.cms.bizshare.dto.AaTemplateDto;
import jp.co.ralnoro.cms.bizshare.dto.AudioClientDto;
import jp.co.ralnoro.cms.bizshare.dto.ContentsDto;
import jp.co.ralnoro.cms.bizshare.dto.ContentsInfoDto;
import jp.co.ralnoro.cms.bizshare.dto.ContentsMetaDto;
import jp.co.ralnoro.cms.bizshare.service.AatemplateService;
import jp.co.ralnoro.cms.bizshare.service.AudioClientService;
import jp.co.ralnoro.cms.bizshare.service.ContentsService;
import jp.co.ralnoro.cms.core.def.MessageType;
import jp.co.ralnoro.cms.core.def.SystemConfig;
import jp.co.ralnoro.cms.core.logger.DebugLogger;
import jp.co.ralnoro.cms.core.logger.ErrorLogger;
import jp.co.ralnoro.cms.core.logger.OperationLogger;
import jp.co.ralnoro.cms.core.util.DateUtils;
import jp.co.ralnoro.cms.web.def.WebConstants;
import jp.co.ralnoro.cms.web.def.base.BaseAction;
import jp.co.ralnoro.cms.web.dto.contents.AudioFile;
import jp.co.ralnoro.cms.web.dto.contents.FileUploadStatus;
import jp.co.ralnoro.cms.web.helper.WebHelper;
import jp.co.ralnoro.cms.web.util.CommandListener;
import jp.co.ralnoro.cms.web.util.CommandResult;
import jp.co.ralnoro.cms.web.util.FileUtil;
import jp.co.ralnoro.cms.web.util.PrintStream;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Contents画面用action
 */
@SuppressWarnings("rawtypes")
@Results({ @Result(name = "audioPreview", location = "/contents/audioPreview.jsp"),
    @Result(name = "success", type = "httpheader") })
public class ContentsDetailAction extends BaseAction {

  private static final long serialVersionUID = 593845620458229765L;

  // Rounds progress rates for display. The pattern keeps at least two integer digits and one
  // decimal, so 45.678 formats as "45.7" and 5 as "05.0", which Double.valueOf reads back as 5.0.
  private final DecimalFormat format = new DecimalFormat("#00.0");

  // Contents records, template meta values and upload timestamps are read and written through this
  // service.
  @Autowired
  private ContentsService contentsService;

  // Audio client lookups. A client supplies the share address, the folder, the credentials and the
  // two file extensions that the copy routines compare against.
  @Autowired
  private AudioClientService audioclientService;

  // Supplies the template list for the page; initTemplateList picks the entry whose defaultFlg is
  // "1" for a new record.
  @Autowired
  private AatemplateService aatemplateService;

  // 全体ページ用のコンテンツＤＴＯ
  private ContentsDto contentsDto = new ContentsDto();
  // コンテンツＭＥＴＡＤＴＯ
  private ContentsMetaDto contentsMetaDto;
  // コンテンツ新しいデータ追加画面
  private String isNewData = "true";

  // Key of one upload or download run, sent by the client with every chunk and progress poll. It
  // indexes the status, stage, ASF-rate, listener and system counter maps, and the same-file
  // counter entries store it to tell runs apart.
  private String uploadNum;

  // コンテンツ画像
  private File file;
  // コンテンツ画像名前
  private String fileFileName;
  // Struts2's upload interceptor fills file, fileFileName and fileFileContentType for the
  // multipart part named file, so the three names have to stay in step.
  private String fileFileContentType;

  // Has two uses. getContentsById stores the preview URL or share path here for the preview page,
  // while checkFileIsExist reads it as a subfolder name appended to the content's folder.
  private String filePath;

  // Starts empty. getErrorMsg reads it as message arguments joined by '&'; ajaxUploadImage uses it
  // as a rejection flag and then as the "original,saved" name pair it returns.
  private String message = "";

  private File audioFile;
  // Holds a comma list of names: checkAudioIsExist compares its entries case-insensitively with
  // the share folder, and download splits it into the files to zip.
  private String audioFileFileName;
  private File fileAttach;
  // Comma-separated names for the multi folder in deleteAttch and checkFileIsExist, or a single
  // name for attachment checks and downloads; download2 joins it to its folder before the path
  // checks.
  private String fileAttachFileName;
  private String audioId;

  private String audioDownFileName;
  // 音声データ
  private String multiFileName;
  private File[] multiFile;
  private String[] multiFileFileName;

  // Filled in init from audioclientService; for a new record, initAudioClientList also copies the
  // default client's name, type and extensions into the display fields.
  private List<AudioClientDto> audioClientList;

  private List<AaTemplateDto> templateList;

  // Code-to-label maps for the page's select boxes. initSelectMap rebuilds them on each init call.
  private Map<String, String> audioKindMap;

  private Map<String, String> authAccessMap;

  // Master id sent by the page; getMasterList passes it unchanged to the service.
  private String metaMstId;

  // Request array handed, together with metaValue, to both the save and the update service calls.
  private String[] metaId;

  private String[] metaValue;

  // Copied from WebHelper.getUser() at the end of init, after the record has been loaded.
  private String userKind;

  private String accessAuth;

  // File name of the newest file in the thumbnail folder, or null when there is none; init sets it
  // for an existing record.
  private String thumbnail;

  // Posted back by the page and handed, with aaFileName, to the save and update service calls.
  private String aaWorkName;
  private String aaFileName;
  // fileType, audioCilentName and the two suffix fields come from the selected AudioClientDto in
  // init, initAudioClientList and getContentsById.
  private String fileType;
  private String audioCilentName;
  private String audioName;
  // Folder name on the audio client's share. getAudioFolder appends it to the client's address and
  // folder, and the "old" preview path uses it as both folder and file base name.
  private String audioFoler;
  private String preAudioSuffix;
  private String audioFileSuffix;
  // JSON snapshot of the record taken in init, with its single quotes rewritten.
  // checkIsUpdateByOther parses the posted-back copy to detect edits by other users.
  private String contentsDtoOld;
  // JSON of the content's meta list taken in init, compared position by position in
  // checkIsUpdateByOther.
  private String templateDtoOld;
  // Thumbnail lastModified in milliseconds as text, or null when no thumbnail existed at load
  // time.
  private String thumbnailOld;
  // audioDataUpdate at load time. uploadProgessAudio reports completion once the stored value
  // differs from this one.
  private String dsdTimeOld;
  private String m00002;
  // Configured limits copied for the page; isUploadDownMax reads SystemConfig directly, not these
  // fields.
  private String uploadMax;
  private String downloadMax;
  // Must be non-empty for multiUpload and ajaxAttachUpload. When it is "true", audioFw and
  // audioCopy call reNameFile with "before" on the target before the new part files are renamed.
  private String existFlg;
  // fisOld and fSizeOld are parallel lists of name and length for each file in the DSD folder
  // before a cab archive is extracted. deleteDFile keeps only files matching a recorded pair, and
  // deleteShareCab removes cab copies that match one.
  private List<String> fisOld = new ArrayList<String>();
  private List<Long> fSizeOld = new ArrayList<Long>();
  // Set when audioFw finds a name containing ".cab". audioFw and audioReturnFile read it to undo
  // the extraction and reset it once that is done.
  private boolean isCabExistFlg = false;
  // Operation kind sent by the page; outputOpLog picks the log message from it.
  private String operator;
  // Total byte count of a multi upload. fileSizeOneByOne lists each file's size, comma-separated,
  // in the order of multiFileName.
  private String fileSize;
  private String fileSizeOneByOne;
  private String dataChanged;
  // chunk is the zero-based index of the current piece and chunks is the piece count, both as
  // text. The last piece is the one where chunk equals chunks minus 1, e.g. chunk "2" of chunks
  // "3".
  private String chunk;
  private String chunks;
  // Declared byte size of an attachment; ajaxAttachUpload stores it as the progress total.
  private String size;

  // Message texts looked up by key in init and exposed to the page through the getters below.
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

  // Mode selector sent with most requests. The values compared in this class include "audio",
  // "audioFw", "audioFW", "multi", "attach", "old", "1", "upload", "preview", "audioUpload",
  // "audioDown" and "multiDown", and each comparison is case-sensitive.
  private String status;

  // Message key whose text getErrorMsg returns.
  private String errorMsgId;

  // Prepares the detail page and returns "ContentsDetail". For a new record it picks the default
  // audio client and template and today's date. For an existing record it loads the record, the
  // client data, the newest thumbnail and the audio name, then stores the JSON snapshots that
  // checkIsUpdateByOther later compares. A JsonProcessingException from the snapshot is not caught
  // here.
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
    // Limits are copied as text straight from configuration.
    uploadMax = SystemConfig.getUploadMax();
    downloadMax = SystemConfig.getDownloadMax();
    initSelectMap();
    // A posted contents id forces edit mode even when isNewData was posted as "true".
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
      // getThumbnailUpdateDate lists the thumbnail folder on each call, using the posted contents
      // id, so the name and time below come from separate listings taken before the record is
      // reloaded.
      if (getThumbnailUpdateDate() == null) {
        thumbnail = null;
        thumbnailOld = thumbnail;
      } else {
        thumbnail = getThumbnailUpdateDate().getName();
        thumbnailOld = String.valueOf(getThumbnailUpdateDate().lastModified());
      }
      // Replaces the posted DTO with the stored record; from here on, the fields posted with the
      // request are no longer used.
      contentsDto = contentsService.getContentsInfoById(contentsDto.getContentsId());
      AudioClientDto aClientDto = audioclientService.audioById(contentsDto.getAudioClientId());
      // Without a matching client, the name, type and suffix fields stay null.
      if (aClientDto != null) {
        audioCilentName = aClientDto.getAudioClientName();
        fileType = aClientDto.getFileType();
        preAudioSuffix = aClientDto.getPreFileExtension();
        audioFileSuffix = aClientDto.getAudioFileExtension();
      }
      // Base name of the first usable audio file in the DSD folder, or empty.
      audioName = audioDataName(contentsDto.getContentsId());
      dsdTimeOld = contentsDto.getAudioDataUpdate();
      // 画面側で変更有無を比較するため、現在のデータをJSONで保持する
      ObjectMapper mapper = new ObjectMapper();
      // Both parser features only affect reading; checkIsUpdateByOther sets the same two features
      // when it parses the snapshot back.
      mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
      mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
      // Single quotes in the serialized JSON are rewritten as \&apos; before the string reaches
      // the page.
      contentsDtoOld = mapper.writeValueAsString(contentsDto).replace("'", "\\&apos;");
      templateDtoOld = mapper.writeValueAsString(contentsService.getContentsMetaByCid(contentsDto.getContentsId()))
          .replace("'", "\\&apos;");
    }
    // getUser() is expected to return the logged-in user; no null check is made.
    userKind = WebHelper.getUser().getUserKind();
    accessAuth = WebHelper.getUser().getAccessAuth();
    return "ContentsDetail";
  }

  // Loads the client list and copies the first client whose defaultFlg is "1" into contentsDto and
  // the display fields. The loop stops at that first match; with no match nothing is set.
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

  // Sets the first template whose defaultFlg is "1" as the record's template; with none,
  // templateId keeps its posted value.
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

  // Keys are the codes the page submits and the values are the label texts.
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

  // Writes the client DTO for contentsDto.audioClientId as JSON, or "1" if the lookup throws.
  public void getAudioClientName() {
    try {
      AudioClientDto aClientDto = audioclientService.audioById(contentsDto.getAudioClientId());
      outJson(aClientDto);
    } catch (Exception e) {
      ErrorLogger.log(e, MessageType.ERROR, "", "");
      outJson("1");
    }
  }

  // Creates or updates the record depending on whether a contents id was posted. It writes the
  // service result for a new record, or the id for an update, and "1" on any exception. Log lines
  // bracket the work: M00024 before, M00025 after success and M00026 on failure, with M00027 for
  // creation and M00028 for update.
  public void saveContents() {
    boolean flg = false;
    try {
      // Template id "-1" from the form means no template and is stored as null.
      if ("-1".equals(contentsDto.getTemplateId())) {
        contentsDto.setTemplateId(null);
      }
      if (StringUtils.isEmpty(contentsDto.getContentsId())) {
        // 新規登録
        flg = true;
        // The new id is assigned before saving, so the log lines and the stored record carry it.
        contentsDto.setContentsId(contentsService.getNewContentsId());
        operationLog(getText("M00023", new String[] { contentsDto.getContentsId() }),
            getText("M00027", new String[] { getText("M00024") }));
        // The response body is the save service's return value, written as JSON.
        outJson(contentsService.saveContentsDetail(contentsDto, metaId, metaValue, aaFileName, aaWorkName));
        operationLog(getText("M00023", new String[] { contentsDto.getContentsId() }),
            getText("M00027", new String[] { getText("M00025") }));
      } else {
        // 更新
        operationLog(getText("M00023", new String[] { contentsDto.getContentsId() }),
            getText("M00028", new String[] { getText("M00024") }));
        // An empty multiDataUpdate is passed to the update as null.
        if (StringUtils.isEmpty(contentsDto.getMultiDataUpdate())) {
          contentsDto.setMultiDataUpdate(null);
        }
        // The update path records the current user as updater before calling the service.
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

  // Builds the preview page data and returns "audioPreview". A posted audioClientId takes
  // precedence over the stored one, and the matched client must exist because its fields are read
  // without a null check. With status "old" the preview points at a file on the Z: drive;
  // otherwise it points at the content's preview file served through the image servlet, preferring
  // a backup copy when the preview folder holds one.
  public String getContentsById() {
    // The posted client id is captured before contentsDto is replaced by the stored record.
    String audioClient = contentsDto.getAudioClientId();
    contentsDto = contentsService.getContentsInfoById(contentsDto.getContentsId());
    if (StringUtils.isEmpty(audioClient)) {
      audioClient = contentsDto.getAudioClientId();
    }
    AudioClientDto aClientDto = audioclientService.audioById(audioClient);
    audioCilentName = aClientDto.getAudioClientName();
    fileType = aClientDto.getFileType();
    contentsMetaDto = contentsService.getMetaValueByCid(contentsDto.getContentsId());
    // When the content has no meta row, an empty DTO is used instead of null.
    if (contentsMetaDto == null) {
      contentsMetaDto = new ContentsMetaDto();
    }
    if ("old".equals(status)) {
      // Example: with audioFoler "Album1" and preview extension "wav", this gives
      // Z:/Album1/Album1.wav.
      filePath = "Z:/" + audioFoler + "/" + audioFoler + "." + aClientDto.getPreFileExtension();
    } else {
      String path = SystemConfig.getRootDir() + File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator + contentsDto.getContentsId() + File.separator + "preview";
      String fileName = WebConstants.PREVIEW_FILE_NAME;
      File file = new File(path);
      File[] fileList = file.listFiles();
      // バックアップファイルがあればそちらをプレビューする
      if (fileList != null && fileList.length > 0) {
        for (File tmp : fileList) {
          if (tmp.getName().indexOf(WebConstants.PREVIEW_FILE_NAME + WebConstants.BACKUP_SUFFIX) >= 0) {
            fileName = WebConstants.PREVIEW_FILE_NAME + WebConstants.BACKUP_SUFFIX;
            break;
          }
        }
      }
      // Builds a servlet URL relative to the page; replace turns any platform separator inside the
      // id or name into '/'.
      filePath = "../servlet/image?PATH="
          + ("/contents/" + contentsDto.getContentsId() + "/preview/" + fileName).replace(File.separator, "/");
    }
    return "audioPreview";
  }

  // Reports as a JSON map whether the preview file exists in the content's preview folder: a
  // missing file gives ok true with the E00007 text, an existing one gives ok false.
  public void getContentsById1() {
    HashMap<String, Object> map = new HashMap<String, Object>();
    String fileName = WebConstants.PREVIEW_FILE_NAME;
    // ルートフォルダ
    String path = SystemConfig.getRootDir() + File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator + contentsDto.getContentsId() + File.separator + "preview" + File.separator;
    String filePath = path + fileName;
    File file = new File(filePath);
    
    if (!file.exists()) {
      map.put("ok", true);
      map.put("er", getText("E00007"));
      outJson(map);
      return;
    }
    map.put("ok", false);
    map.put("er", "adsds");
    outJson(map);
  }

  // Writes the meta definitions of the posted template, "0" when no template id was sent, or "1"
  // on error.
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

  // Writes the master entries for metaMstId as JSON, or "1" on error.
  public void getMasterList() {
    try {
      outJson(contentsService.getMetaMstInfoListByMetaMstId(metaMstId));
    } catch (Exception e) {
      ErrorLogger.log(e, MessageType.ERROR, "", "");
      outJson("1");
    }

  }

  // Writes the content's meta values as JSON, the same list init snapshots into templateDtoOld, or
  // "1" on error.
  public void getContentMetaValue() {

    try {
      outJson(contentsService.getContentsMetaByCid(contentsDto.getContentsId()));
    } catch (Exception e) {
      ErrorLogger.log(e, MessageType.ERROR, "", "");
      outJson("1");
    }
  }

  // Writes the stored record as JSON, or "1" on error.
  public void getContentsDetailById() {
    try {
      outJson(contentsService.getContentsInfoById(contentsDto.getContentsId()));
    } catch (Exception e) {
      ErrorLogger.log(e, MessageType.ERROR, "", "");
      outJson("1");
    }
  }

  // Resolves errorMsgId to text. With status "1" the message field supplies the arguments: "a&b"
  // becomes two arguments, a and b, and a message without '&' becomes one. A message starting with
  // '&' has index 0, fails the > 0 test and is passed whole.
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

  // Deletes the content folder and then its record, writing "0" on success and "1" otherwise. The
  // folder must pass FileUtil.checkPath and sit directly under the contents folder. If the folder
  // deletion fails, the record is kept. The finally block logs the outcome from resultFlg after
  // the response is written.
  public void deleteContents() {
    String resultFlg = "";
    try {
      operationLog(getText("M00023", new String[] { contentsDto.getContentsId() }),
          getText("M00029", new String[] { getText("M00024") }));
      String path = SystemConfig.getRootDir() + File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator + contentsDto.getContentsId();
      // isInContentsDir rejects ids such as ".." or "a/b" whose canonical folder is not a direct
      // child of the contents folder.
      if (FileUtil.checkPath(path) && isInContentsDir(contentsDto.getContentsId())) {
        if (!FileUtil.deleteDir(new File(path))) {
          resultFlg = "1";
        } else {
          // The record is removed only after its files; zero affected rows counts as a failure.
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
        // Throwing here sends the missing-folder case through the catch, which writes "1".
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
    // Response codes: "1" another run writes basePath, "2" another run reads it, "3" another run
    // writes sharePath, "0" none, "9" error. basePath comes from completePath(status), and
    // sharePath is the opposite side. The "audio" counting mode keeps entries until they are both
    // canceled and older than 5 seconds.
    try {
      String basePath = completePath(status, contentsDto.getContentsId());
      String sharePath = "";
      // For "audio" the opposite side is the share folder; any other status pairs with the DSD
      // folder, which completePath("audio") returns.
      if ("audio".equals(status)) {
    	  sharePath = completePath("audioFW", contentsDto.getContentsId());
      } else {
    	  sharePath = completePath("audio", contentsDto.getContentsId());
      }

      // 先检查DSD写 的数目 写单独处理
      boolean dsdWriterFlg = countSameUploadCnt(basePath, WebConstants.FILE_WRITE, "audio");
      // 排他制御エラーの対応
      if (dsdWriterFlg) {
        outJson("1");
        return;
      }

      // The two branches run the same checks in a different order, so when several conflicts exist
      // the code returned differs: "audio" reports a read conflict before a share write, other
      // statuses report the share write first.
      if ("audio".equals(status)) {
        // 再检查DSD读 的数目 读单独处理
        boolean dsdReadFlg = countSameUploadCnt(basePath, WebConstants.FILE_READ, "audio");
        // 排他制御エラーの対応
        if (dsdReadFlg) {
          outJson("2");
          return;
        }
        // 再检查SFW写 的数目 写单独处理
        boolean shareFlg = countSameUploadCnt(sharePath, WebConstants.FILE_WRITE, "audio");
        // 排他制御エラーの対応
        if (shareFlg) {
          outJson("3");
          return;
        }
      } else {
        // 再检查SFW写 的数目 写单独处理
        boolean shareFlg = countSameUploadCnt(sharePath, WebConstants.FILE_WRITE, "audio");
        // 排他制御エラーの対応
        if (shareFlg) {
          outJson("3");
          return;
        }
        // 再检查DSD读 的数目 读单独处理
        boolean dsdReadFlg = countSameUploadCnt(basePath, WebConstants.FILE_READ, "audio");
        // 排他制御エラーの対応
        if (dsdReadFlg) {
          outJson("2");
          return;
        }
      }

      outJson("0");
    } catch (Exception e) {
      ErrorLogger.log(e, MessageType.ERROR, "", "");
      outputErrorLogContentsUploadCount(status);
      outJson("9");
    }
  }

  /**
   * ログエラー出力
   */
  public void outputErrorLogContentsUploadCount(String status) {
    // The comparisons are case-sensitive, so "audioFW" does not match the first branch and falls
    // through to M00034.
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

  // Returns the comma-joined names that other runs are writing in the multi folder (status
  // "multi") or in the attachment folder (otherwise), or "0" when none are. Example: "a.wav,b.wav"
  // with only b.wav busy gives "b.wav". Keys are the folder path plus the name, the same form
  // multiUpload registers.
  public String contentsUploadPcmCount(String multiFileName) {
    String path = SystemConfig.getRootDir() + File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator + contentsDto.getContentsId() + File.separator + WebConstants.FOLDER_NAME_ATTACHMENT + File.separator;

    if ("multi".equals(status)) {
      path = SystemConfig.getRootDir() + File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator + contentsDto.getContentsId() + File.separator + WebConstants.FOLDER_NAME_AUDIO_MULTI + File.separator;

    }

    StringBuffer fileNames = new StringBuffer();
    String[] fileNameArray = multiFileName.split(",");
    for (String fileName : fileNameArray) {
      // The "other" mode drops write entries older than 5 seconds before counting, so a run whose
      // entry stopped being refreshed no longer blocks.
      if (countSameUploadCnt(path + fileName, WebConstants.FILE_WRITE, "other")) {
        fileNames.append(fileName);
        fileNames.append(",");
      }
    }
    // The buffer is converted to text, and the trailing comma added in the loop is cut off below.
    if (StringUtils.isNotEmpty(String.valueOf(fileNames))) {
      String name = String.valueOf(fileNames);
      return name.substring(0, name.length() - 1);
    } else {
      return "0";
    }

  }
    
    /**
     * 編集開始時の内容と現在の内容を比較し、ほかのユーザーに更新されていなければ"true"を返します。
     */
    public void checkIsUpdateByOther() {
    	// Compares the snapshot with the stored record in a fixed order and writes "false" at the
    	// first difference, or "1" on any exception. audioClientId, contentsDate, audioKind and
    	// title use equals on the stored value, so a null there throws and yields "1". The
    	// remaining fields go through checkEqual.
    	try {
    		// A record without an id has no stored version, so no other user can have changed it.
    		if(StringUtils.isEmpty(this.contentsDto.getContentsId())) {
    			this.outJson("true");
    			return;
    		}
    		ObjectMapper mapper = new ObjectMapper();
    		mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
    		mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
    		// The snapshot text is posted back by the page; a null or malformed snapshot throws
    		// and gives "1".
    		ContentsDto oldDto = mapper.readValue(this.contentsDtoOld, ContentsDto.class);
    		ContentsDto currentDto = contentsService.getContentsInfoById(this.contentsDto.getContentsId());
    		if(!currentDto.getAudioClientId().equals(oldDto.getAudioClientId())) {
    			this.outJson("false");
    			return;
    		}
    		if(!currentDto.getContentsDate().equals(oldDto.getContentsDate())) {
    			this.outJson("false");
    			return;
    		}
    		if(!currentDto.getAudioKind().equals(oldDto.getAudioKind())) {
    			this.outJson("false");
    			return;
    		}
    		if(!currentDto.getTitle().equals(oldDto.getTitle())) {
    			this.outJson("false");
    			return;
    		}
    		if(!checkEqual(currentDto.getComment(), oldDto.getComment())) {
    			this.outJson("false");
    			return;
    		}
    		if(!checkEqual(currentDto.getAccessAuth(), oldDto.getAccessAuth())) {
    			this.outJson("false");
    			return;
    		}
    		if(!checkEqual(currentDto.getTemplateId(), oldDto.getTemplateId())) {
    			this.outJson("false");
    			return;
    		}
    		//サムネイルの更新日時を比較
    		File file = getThumbnailUpdateDate();
    		String currentThumbnail = null;
    		if(file != null) {
    			// Uses the same representation init stored in thumbnailOld, so an unchanged file
    			// compares equal and a missing folder or file compares as null.
    			currentThumbnail = String.valueOf(file.lastModified());
    		}
    		if(!checkEqual(this.thumbnailOld, currentThumbnail)) {
    			this.outJson("false");
    			return;
    		}
    		//テンプレートのメタ情報を比較
    		JavaType jType = mapper.getTypeFactory().constructParametricType(ArrayList.class, ContentsInfoDto.class);
    		// Lists are compared by position: same size first, then metaId and value at each
    		// index. A reordered but otherwise equal list therefore counts as changed.
    		List<ContentsInfoDto> templateListDto = mapper.readValue(this.templateDtoOld, jType);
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
    	// Examples: (null, "") and ("", null) give true; ("a", null) gives false; ("a", "a")
    	// reaches equals and gives true.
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
    
    // Handles one request of a chunked multi-file upload into the multi folder. The first request
    // of a run sets things up; each request stores its chunk; after a file's last chunk its name
    // is appended to the run's entry. When that entry equals multiFileName, the part files are
    // renamed and "0" is written with the update time. Other codes: "1" bad parameters, "11" busy
    // files, "9" size mismatch, "2" in progress, "99" timeout, "3" other errors.
    public void multiUpload() {
        
    	Map<String,String> multiUploadNumMap = WebHelper.getMultiUploadNumMap();
        // Read before the put below, so multiUploadNum stays empty for the whole first request and
        // gates the one-time setup later on.
        String multiUploadNum = multiUploadNumMap.get(uploadNum);
        if(StringUtils.isEmpty(multiUploadNum)) {
        	//「アプリケーションの最大アップロード/ダウンロードファイル数」をカウント
			createSysUploadTime(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT,"multi");
			//複数ファイルのため、番号付き複数セッションを作ります。
			multiUploadNumMap.put(uploadNum, "default");
			//複数ファイルのセッションをセット
			WebHelper.setMultiUploadNumMap(multiUploadNumMap);
        }
    	
    	HttpServletRequest request = ServletActionContext.getRequest();
    	// String.valueOf turns a missing parameter into the text "null", which passes the empty
    	// check below.
    	String multiFileName = String.valueOf(request.getParameter("multiFileName"));
    	String[] multiFileNames = multiFileName.split(",");
        // Any missing parameter clears this run's counters and progress entry before answering
        // "1".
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
        
		String path = SystemConfig.getRootDir() + File.separator +WebConstants.FOLDER_NAME_CONTENTS + File.separator+this.contentsDto.getContentsId()
                + File.separator + WebConstants.FOLDER_NAME_AUDIO_MULTI;
		// The folder and each part file name are resolved canonically, so a name like "../x" lands
		// outside the folder and fails the check.
		boolean validPath = isInsideDir(SystemConfig.getRootDir() + File.separator + WebConstants.FOLDER_NAME_CONTENTS, path)
				&& isInsideDir(path, path + File.separator + fileFileName + WebConstants.FILE_PART_SUFFIX);
		for(String name : multiFileNames) {
			if(!isInsideDir(path, path + File.separator + name + WebConstants.FILE_PART_SUFFIX)) {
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
		        if(FileUtil.isTimeOutSysUploadTime(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT,this.uploadNum)) {
		        	throw new Exception("99");
		        }
				
				
				//PCM系の必須チェックと重複チェック
				String errFileName = contentsUploadPcmCount(multiFileName);
				if(!"0".equals(errFileName)) {
					outputErrorLogContentsUploadCount("multi");
					clearUploadProgressSession("error");
		            contentMultiUploadCountMinus(path,multiFileName);
					multiUploadCountSessionClear();
		            this.outJson("11", errFileName, "");
		            return;
				}
				
				// Registers one write entry per file under the folder path plus separator plus
				// name, the same key contentsUploadPcmCount checks.
				for(String name : multiFileNames) {
					//コンテンツのコンテンツテンプレート・ツリー・番組の同時アップロードチェック
					updateSameUploadCnt(path+File.separator+name,WebConstants.FILE_WRITE);
				}
				
		        File file = new File(path);
		        if (!file.exists()) {
		            file.mkdirs();
		        }
				
		        
				//フロントの進捗状況に、MAPのデータを作ります。
				List<String> fis = new ArrayList<String>();
				List<Long> fSize = new ArrayList<Long>();
				// Sizes are parsed in the order given; a non-numeric value throws
				// NumberFormatException and ends in the "3" response.
				String[] sizeOneByone = this.fileSizeOneByOne.split(",");
				for(String size : sizeOneByone) {
					fSize.add(Long.valueOf(size));
				}
				for(String name : multiFileNames) {
					// Progress tracks the part files, which multiReNameSuccessFile renames to
					// their final names only at the end.
					fis.add(name+WebConstants.FILE_PART_SUFFIX);
				}
				FileUtil.saveFileStatus(Long.valueOf(this.fileSize), fis, fSize, this.uploadNum);
			}
			
			
	        // Chunk "0" starts the part file, later chunks go through FileUtil.appendFile, and
	        // without chunk parameters the whole file comes in one request.
	        if(StringUtils.isNotEmpty(this.chunk) && StringUtils.isNotEmpty(this.chunks)){
	        	if("0".equals(this.chunk)) {
	        		//最初の分割
	        		FileUtil.uploadFile(this.uploadNum,this.getFile(), path+File.separator+fileFileName+WebConstants.FILE_PART_SUFFIX);
	        	} else {
		        	File file = this.getFile();
		        	//分割データを一時ファイルに追記する
		        	FileUtil.appendFile(this.uploadNum,path+File.separator+fileFileName,file);
	        	}
	        } else {
	        	FileUtil.uploadFile(this.uploadNum,this.getFile(), path+File.separator+fileFileName+WebConstants.FILE_PART_SUFFIX);
	        }
	        //最後の分割（分割しない場合はその1回）の後、タイムアウトと容量のチェックをします。
	        if(StringUtils.isEmpty(this.chunk) || StringUtils.isEmpty(this.chunks) || Integer.valueOf(chunk) == (Integer.valueOf(chunks)-1)) {
	        	if(FileUtil.isTimeOutSysUploadTime(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT,this.uploadNum)) {
			        throw new Exception("99");
		        }
	        	
	        	// multiFileSizeCheck has already cleaned up when it returns false, so this branch
	        	// only logs and answers "9".
	        	if(this.multiFileSizeCheck(path,multiFileName,multiUploadNumMap)) {
		        	multiPutAllFileName();
	        	} else {
	            	DebugLogger.log("multi uploading"+fileFileName+ " chunk:"+chunk);
	            	outputErrorLogContentsUploadCount("multi");
	            	outJson("9", fileFileName, "");
	            	return;
	        	}
	        }

	        Map<String,String> multiUploadNumMap2 = WebHelper.getMultiUploadNumMap();
    		String multiUploadNum2 = multiUploadNumMap2.get(this.uploadNum);
    	    // The accumulated list must equal multiFileName character for character, so completion
    	    // is detected only when files finish in the listed order. For "a.wav,b.wav", the entry
    	    // goes from a.wav to a.wav,b.wav.
    	    if(StringUtils.isNotEmpty(multiUploadNum2) && multiFileName.equals(multiUploadNum2)) {
	        	//時間が切れたらエラーセッションをセットします。
	        	String time = "";
				if(FileUtil.isTimeOutSysUploadTime(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT,this.uploadNum)) {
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
	            contentMultiUploadCountMinus(path,multiFileName);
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
			// Cleanup runs in its own try, so a failure there is only logged and the response
			// below is still written.
			try {
				clearUploadProgressSession("error");
	            contentMultiUploadCountMinus(path,multiFileName);
				multiUploadCountSessionClear();
				multiReturnFile(path,multiFileName);
			} catch (Exception e1) {
				ErrorLogger.log(e1, MessageType.ERROR, "", "");
			}
			
			// Message "99" marks a timeout raised above; anything else is logged as an error and
			// answered with "3".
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
    
    // Resolves both paths canonically and requires the target to start with the base plus a
    // separator. With base /r/c, /r/c/7 is inside, while /r/cx and /r/c itself are not. An
    // IOException during resolution counts as outside.
    private boolean isInsideDir(String baseDir, String target) {
    	try {
    		String base = new File(baseDir).getCanonicalPath();
    		String child = new File(target).getCanonicalPath();
    		return child.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    	} catch (IOException e) {
    		return false;
    	}
    }
    
    // Appends the just-finished file to this run's entry: "default" is replaced by the first name
    // and later names are joined with a comma, e.g. default, then a.wav, then a.wav,b.wav.
    private void multiPutAllFileName() {
    	Map<String,String> multiUploadNumMap = WebHelper.getMultiUploadNumMap();
        String multiUploadNum = multiUploadNumMap.get(this.uploadNum);
        
        if("default".equals(multiUploadNum)) {
        	multiUploadNum = fileFileName;
        } else {
        	multiUploadNum = multiUploadNum + "," + fileFileName;
        }
        multiUploadNumMap.put(this.uploadNum, multiUploadNum);
        WebHelper.setMultiUploadNumMap(multiUploadNumMap);
    }
    
    // Asks FileUtil.uploadSizeCheck about the current part file. On "false" it clears progress,
    // counters and the run entry and restores the earlier files, then returns false so the caller
    // only reports.
    private boolean multiFileSizeCheck(String path,String multiFileName,Map<String,String> multiUploadNumMap) throws Exception {
        String result = FileUtil.uploadSizeCheck("multi",
        		this.contentsDto.getContentsId(),fileFileName+WebConstants.FILE_PART_SUFFIX,uploadNum,"");
        
        //複数容量チェック
        if("false".equals(result)) {
        	clearUploadProgressSession("error");
            contentMultiUploadCountMinus(path,multiFileName);
			multiUploadCountSessionClear();
            multiReturnFile(path,multiFileName);
            return false;
        }
        return true;
    }
    
    /**
     * 同時にアップロードするファイル数を戻します。
     */
    private void contentMultiUploadCountMinus(String path,String multiFileName) {
    	
    	// Removes this run's write entry for each listed file, using the same
    	// folder-plus-separator-plus-name keys that multiUpload registered.
    	if(StringUtils.isNotEmpty(multiFileName)) {
        	String[] fileNames = multiFileName.split(",");
        	for(String fileName:fileNames) {
	    		//同時にアップロードするファイル数を戻す処理
				sameUploadCntRemove(path+File.separator+fileName);
        	}
    	}
    }
    
    /**
     * 複数処理セッションをクリアします。
     */
    private void multiUploadCountSessionClear() {
    	//「アプリケーションの最大アップロード/ダウンロードファイル数」減る
		this.sysUploadDownCountRemove(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT);
    	// Removing the run entry means a later request with the same uploadNum is treated as a new
    	// first request.
    	Map<String,String> multiUploadNumMap = WebHelper.getMultiUploadNumMap();
        multiUploadNumMap.remove(uploadNum);
        WebHelper.setMultiUploadNumMap(multiUploadNumMap);
        DebugLogger.log("multi upload max count :"+WebHelper.getSysUploadDownCount(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT));
        DebugLogger.log("multi uploadNum:"+WebHelper.getMultiUploadNumMap());
    }
    
    
    /**
     * 正常、異常はアップロード終わる時に　進捗状況MAPには　自動的にを削除します
     */
    public void clearUploadProgressSession(String status) {
    	// Removes this run's progress entry when its rate equals 100 or status is "error";
    	// BigDecimal compareTo makes 100.0 and 100 compare equal.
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
    	// Acts only while this run's entry is still in the upload status map, because the rate
    	// test reads that entry.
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
    	// Same condition as the other clear methods, applied to the ASF rate map that
    	// asfUploadRateInit fills.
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
    	// For each name, the current file is renamed with "before" and then the part file takes
    	// the final name. If a rename fails, the names already renamed in this call are deleted
    	// and M00047 is thrown. Only after all renames succeed are the "success" leftovers
    	// removed.
    	if(StringUtils.isNotEmpty(fileNames)) {
	    	String[] fileName = fileNames.split(",");
	    	List<String> fileNameList = new ArrayList();
	    	for(String name : fileName) {
	    		FileUtil.reNameFile(path,name,"before");
	    		if(FileUtil.reNameFileSpecified(path,name+WebConstants.FILE_PART_SUFFIX,name)) {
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
	    		FileUtil.deleteBakOrFile(path,name,"success");
	    	}
    	}
    }
    
    /**
     * 複数ファイルをアップロード前の状態に戻します。
     */
    public void multiReturnFile(String path,String fileNames) throws Exception {
    	// Undoes each listed file through singleReturnFile: its part file is deleted and
    	// reNameFile runs with the "error" mode.
    	if(StringUtils.isNotEmpty(fileNames)) {
	    	String[] fileName = fileNames.split(",");
	    	
	    	for(String name : fileName) {
	    		singleReturnFile(path,name);
	    	}
    	}
    }
    
    
    /**
     * ファイルアップロード・ダウンロード数を増やす
     */
    public void upDownmaxCountAdd(String type) {
    	// Read-modify-write of a counter stored as text, e.g. "3" becomes "4"; a null or
    	// non-numeric value throws NumberFormatException.
    	String uploadCount = WebHelper.getUploadOrDownCount(type);
		WebHelper.setUploadOrDownCount(type,
				String.valueOf(Integer.valueOf((uploadCount))+1));
    }
    
    /**
     * ファイルアップロード・ダウンロード数を減る
     */
    public void upDownmaxCountMinus(String type) {
    	// Inverse of upDownmaxCountAdd: "4" becomes "3".
    	String uploadCount = WebHelper.getUploadOrDownCount(type);
		WebHelper.setUploadOrDownCount(type,
				String.valueOf(Integer.valueOf((uploadCount))-1));
    }
  
  // Copies a content's audio in one of two directions chosen by status. "audioFw" sends the DSD
  // folder to the audio client's share through audioFw; any other value pulls the share folder
  // into the DSD folder through audioCopy and answers with the new update time. Errors roll files
  // back with audioReturnFile and answer "9" with a file name, "99" on timeout or cancel, or "1".
  // The finally block releases listeners and counters and logs the outcome.
  public void audioUpload()
  {
    String strResult = "";
    // Default target for the pull direction; for "audioFw" it is replaced by the share path below.
    String pathTo = SystemConfig.getRootDir() + File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator + contentsDto.getContentsId() + File.separator + WebConstants.FOLDER_NAME_AUDIO_DSD;
    String asfPath = SystemConfig.getRootDir() + File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator + contentsDto.getContentsId() + File.separator + "preview";
    try
    {
      // An id that is empty or not a direct child of the contents folder raises an exception
      // before any folder is created.
      if (!isInContentsDir(contentsDto.getContentsId())) {
        throw new Exception();
      }
      if ("audioFw".equals(status)) {
        pathTo = getAudioFolder();
      }
      // For the pull direction this creates the DSD folder; for "audioFw" it creates the share
      // folder if it is missing.
      File dir = new File(pathTo);
      
      if (!dir.exists()) {
        dir.mkdirs();
      }
      DebugLogger.log("pathTo" + pathTo);
      if ("audioFw".equals(status))
      {
        // The share path must pass FileUtil.checkPathLevel at level 3 before any file is sent.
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
        ErrorLogger.log(e1, MessageType.ERROR, "", "");
      }
      // A message with a dot after its first character is read as the file name thrown by a failed
      // size check, e.g. "a.dff", and is answered with code "9".
      if ((StringUtils.isNotEmpty(e.getMessage())) && (e.getMessage().indexOf(".") > 0))
      {
        ErrorLogger.log(e, MessageType.ERROR, "", "");
        outJson("9", e.getMessage(), "");
      }
      // "99" marks a timeout or a cancellation
      else if ((StringUtils.isNotEmpty(e.getMessage())) && ("99".equals(e.getMessage())))
      {
        // Canceled flags are set on both same-file entries and on the system counter, because the
        // "audio" counting modes drop only entries that are canceled and older than 5 seconds.
        strResult = "99";
        updateSameUploadCanceled(completePath("audio", contentsDto.getContentsId()), true);
        updateSameUploadCanceled(completePath("audioFW", contentsDto.getContentsId()), true);
        if ("audioFw".equals(status)) {
          updateSysUploadCanceled(WebConstants.APPLICATION_DOWNLOAD_TIMEOUT_COUNT, true);
        } else {
          updateSysUploadCanceled(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT, true);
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
        // Runs on every outcome: listeners are told to exit and removed, and this run's counter
        // entries for both folders and in the system map are dropped.
        updateCommandExit();
        sameUploadCntRemove(completePath("audio", contentsDto.getContentsId()));
        sameUploadCntRemove(completePath("audioFW", contentsDto.getContentsId()));
        if ("audioFw".equals(status)) {
          sysUploadDownCountRemove(WebConstants.APPLICATION_DOWNLOAD_TIMEOUT_COUNT);
        } else {
          sysUploadDownCountRemove(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT);
        }
        DebugLogger.log("mapvalue ipAddress:" + WebHelper.getIpAddress());
      }
      catch (Exception e1)
      {
        ErrorLogger.log(e1, MessageType.ERROR, "", "");
        outJson("1", "", "");
      }
      // strResult is "1" for both the file-name and the generic error branches, "99" for a timeout
      // and "0" on success; each value maps to one log message per direction.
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
  
  // Rolls back a failed transfer. For "audioFw", the share folder's leftovers are removed with the
  // "error" mode, files extracted from a cab are deleted from the DSD folder using the recorded
  // pairs, and the earlier files are renamed back. For a pull, the DSD folder and then the preview
  // file get the same treatment.
  public void audioReturnFile(String pathTo, String asfPath)
    throws Exception
  {
    if (!isInContentsDir(contentsDto.getContentsId())) {
      throw new Exception();
    }
    if ("audioFw".equals(status))
    {
      FileUtil.deleteBakOrFileFw(pathTo, "error");
      String folderPath = SystemConfig.getRootDir() + File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator + contentsDto.getContentsId() + File.separator + WebConstants.FOLDER_NAME_AUDIO_DSD;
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
      FileUtil.deleteBakOrFile(pathTo, "error");
      FileUtil.reNameFile(pathTo, "error");
      FileUtil.deleteBakOrFile(asfPath, WebConstants.PREVIEW_FILE_NAME, "error");
      FileUtil.reNameFile(asfPath, WebConstants.PREVIEW_FILE_NAME, "error");
    }
  }
  
  // Stamps the update time, the updater and either audioDataUpdate (for "audio") or
  // multiDataUpdate (any other status) with one "yyyy-MM-dd HH:mm:ss" value. Returns that value
  // when at least one row changed, else an empty string.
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
    int updateCount = contentsService.updateUploadTime(cDto);
    if (updateCount > 0) {
      return updateTime;
    }
    return "";
  }
  
  // Sends the DSD folder to the share. It registers a write on the share and a read on the DSD
  // folder, records the folder's names and sizes, and extracts a cab archive if one is present. It
  // then saves progress totals and copies each non-hidden file as a part file with a size check.
  // Finally it renames the part files, removes the extracted files and the copied cab, and marks
  // "deletedSuccess". Timeouts are checked around each external command.
  public void audioFw(String pathTo)
    throws Exception
  {
    if (!isInContentsDir(contentsDto.getContentsId())) {
      throw new Exception();
    }
    // Registers this run in the download counter map; exeCmd takes the run's AudioFile from that
    // map for its CommandListener.
    createSysUploadTime(WebConstants.APPLICATION_DOWNLOAD_TIMEOUT_COUNT, "audioFW");
    if (FileUtil.isTimeOutSysUploadTime(WebConstants.APPLICATION_DOWNLOAD_TIMEOUT_COUNT, uploadNum)) {
      throw new Exception("99");
    }
    updateSameUploadCnt(completePath("audioFW", contentsDto.getContentsId()), WebConstants.FILE_WRITE);
    updateSameUploadCnt(completePath("audio", contentsDto.getContentsId()), WebConstants.FILE_READ);
    String folderPath = SystemConfig.getRootDir() + File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator + contentsDto.getContentsId() + File.separator + WebConstants.FOLDER_NAME_AUDIO_DSD;
    File file = new File(folderPath);
    File[] fileArray = file.listFiles();
    // An empty or unreadable DSD folder has nothing to send and raises an exception.
    if ((fileArray == null) || (fileArray.length == 0)) {
      throw new Exception();
    }
    String pth = pathTo.replace("/", File.separator);
    File pthFile = new File(pth);
    if (!pthFile.exists()) {
      pthFile.mkdirs();
    }
    Map<String, String> uploadStatusMap = WebHelper.getUploadStatusProgress();
    String cabName = "";
    File[] files = fileArray;
    int length = files.length;
    // Records each existing file so deleteDFile can later tell extracted files from original ones.
    // A name containing ".cab" after its first character sets the flag; with several such names,
    // the last one listed is used.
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
      // Stage "unZipCab" makes uploadProgess show a fixed 1% while no file list has been saved
      // yet.
      uploadStatusMap.put(uploadNum, "unZipCab");
      WebHelper.setUploadStatusProgress(uploadStatusMap);
      String[] cmdArray = new String[5];
      cmdArray[0] = "cabarc";
      cmdArray[1] = "-o";
      cmdArray[2] = "x";
      cmdArray[3] = ("\"" + folderPath + File.separator + cabName + "\"");
      cmdArray[4] = ("\"" + folderPath + File.separator + File.separator + "\"");
      DebugLogger.log(cmdArray[0] + " " + cmdArray[1] + " " + cmdArray[2] + " " + cmdArray[3] + " " + cmdArray[4]);
      if (FileUtil.isTimeOutSysUploadTime(WebConstants.APPLICATION_DOWNLOAD_TIMEOUT_COUNT, uploadNum)) {
        throw new Exception("99");
      }
      CommandResult cabRt = exeCmd(cmdArray, "cabarc", "audioFw");
      if (FileUtil.isTimeOutSysUploadTime(WebConstants.APPLICATION_DOWNLOAD_TIMEOUT_COUNT, uploadNum)) {
        throw new Exception("99");
      }
      // A null result, a canceled listener and a non-zero exit code are checked in turn;
      // cancellation maps to "99" and the other cases to M00012.
      if (cabRt == null) {
        throw new Exception(getText("M00012"));
      }
      if (cabRt.getCommandListener().canceled) {
        throw new Exception("99");
      }
      if (cabRt.getExitValue() != 0) {
        throw new Exception(getText("M00012"));
      }
    }
    // Listed again so extracted files are included. The cab itself is still in the folder and is
    // sent too; deleteShareCab later removes that copy from the share.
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
        // Hidden files are left out of the totals and of the copy loop, and are only logged.
        totalSize += dFile.length();
        fis.add(dFile.getName() + WebConstants.FILE_PART_SUFFIX);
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
        // Binary copy to name plus FILE_PART_SUFFIX; /y overwrites an existing part file without
        // prompting.
        String[] cmd = {
          "cmd.exe", 
          "/C", 
          "copy", 
          "/b", 
          "\"" + folderPath.replace("/", File.separator) + File.separator + dFileList[index].getName() + "\"", 
          "\"" + pth + File.separator + dFileList[index].getName() + WebConstants.FILE_PART_SUFFIX + "\"", 
          "/y" };
        DebugLogger.log(cmd[0] + " " + cmd[1] + " " + cmd[2] + " " + cmd[3] + " " + cmd[4] + " " + cmd[5] + " " + cmd[6]);
        if (FileUtil.isTimeOutSysUploadTime(WebConstants.APPLICATION_DOWNLOAD_TIMEOUT_COUNT, uploadNum)) {
          throw new Exception("99");
        }
        CommandResult result = exeCmd(cmd, "copy", "audioFw");
        if (FileUtil.isTimeOutSysUploadTime(WebConstants.APPLICATION_DOWNLOAD_TIMEOUT_COUNT, uploadNum)) {
          throw new Exception("99");
        }
        if (result == null) {
          throw new Exception(getText("M00010"));
        }
        if (result.getCommandListener().canceled) {
          throw new Exception("99");
        }
        if (result.getExitValue() != 0) {
          throw new Exception(getText("M00010"));
        }
        // Each part file is checked after its copy; on "false" the file name is thrown, which
        // audioUpload answers with code "9".
        String sizeCheck = FileUtil.uploadSizeCheck("audioFw", contentsDto.getContentsId(), dFileList[index].getName() + WebConstants.FILE_PART_SUFFIX, uploadNum, pth);
        if (sizeCheck.equals("false")) {
          throw new Exception(dFileList[index].getName());
        }
      }
    }
    if ("true".equals(existFlg)) {
      FileUtil.reNameFile(pth, "before");
    }
    // Part files take the final names; a false result raises M00047 and the error path renames the
    // earlier files back.
    if (FileUtil.reNameFile(pth, "success"))
    {
      if (isCabExistFlg)
      {
        // The DSD folder is restored to its pre-extraction contents before the copied cab is
        // removed from the share.
        deleteDFile(folderPath);
        if (FileUtil.isTimeOutSysUploadTime(WebConstants.APPLICATION_DOWNLOAD_TIMEOUT_COUNT, uploadNum))
        {
          FileUtil.deleteBakOrFile(pth, "current");
          throw new Exception("99");
        }
        deleteShareCab(pth);
        fisOld.clear();
        fSizeOld.clear();
        isCabExistFlg = false;
      }
      if (FileUtil.isTimeOutSysUploadTime(WebConstants.APPLICATION_DOWNLOAD_TIMEOUT_COUNT, uploadNum))
      {
        FileUtil.deleteBakOrFile(pth, "current");
        throw new Exception("99");
      }
      FileUtil.deleteBakOrFileFw(pth, "success");
      
      // uploadProgess treats a share transfer as complete only once this stage appears.
      uploadStatusMap.put(uploadNum, "deletedSuccess");
      WebHelper.setUploadStatusProgress(uploadStatusMap);
    }
    else
    {
      throw new Exception(getText("M00047"));
    }
  }
  
  // Removes from the share folder each file whose name contains ".cab" and whose name and length
  // both match a pair recorded before extraction. Each file checked must pass checkPathLevel at
  // level 4, otherwise an exception stops the loop. A folder that fails checkPath raises M00043.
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
        String delPath = path + File.separator + fl.getName();
        if (!FileUtil.checkPathLevel(delPath, 4)) {
          DebugLogger.log(getText("M00043", new String[] { path }));
          throw new Exception();
        }
        // delete only the original cab files copied along with the rest
        for (int j = 0; j < fisOld.size(); j++) {
          // Lengths are compared as decimal strings, which gives the same result as comparing the
          // two long values.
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
  
  // Deletes each file in the folder whose name and length do not both match a recorded pair.
  // Example: before extraction the folder holds a.cab (100 bytes); afterwards it holds a.cab (100)
  // and x.dff (500), so x.dff is deleted and a.cab kept. A recorded file whose length changed
  // during extraction is deleted as well.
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
  
  // True when the id names a direct child of the contents folder after canonical resolution: "123"
  // passes, while "..", "a/b" and an empty id fail. An IOException also gives false.
  private boolean isInContentsDir(String contentsId)
  {
    if (StringUtils.isEmpty(contentsId)) {
      return false;
    }
    try
    {
      File base = new File(SystemConfig.getRootDir() + File.separator + WebConstants.FOLDER_NAME_CONTENTS).getCanonicalFile();
      File target = new File(base, contentsId).getCanonicalFile();
      return base.equals(target.getParentFile());
    }
    catch (IOException e)
    {
      return false;
    }
  }
  
  // Replaces this run's entry with a new status holding the total bytes and the parallel lists of
  // part file names and sizes; any earlier rate in that entry is discarded.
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
 
    /**
     * login network share.<br>
     * @param path path of the network share to log in to.
     * @throws Exception
     */
    public int loginShare(String path) throws Exception {
        // Returns the exit code of net use. It first connects without credentials; only when that
        // fails and the client has a user id does it retry with the stored user and password. The
        // client lookup is not null-checked.
        AudioClientDto aClientDto = audioclientService.audioById(contentsDto.getAudioClientId());
        String[] cmdNoPwd = {"cmd.exe", "/c", "net","use","\""+path+"\"", "/persistent:yes"};
        if (StringUtils.isEmpty(aClientDto.getUserId())){
            DebugLogger.log(cmdNoPwd[0] + " " +cmdNoPwd[1] + " " + cmdNoPwd[2]+ " " + cmdNoPwd[3]+ " " + cmdNoPwd[4] + " " +cmdNoPwd[5]);
            return this.exeCmd(cmdNoPwd, "net use");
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
        // Keeps a per-path count in the map from WebHelper.getIpAddress. A positive count is
        // decremented, and at 0 the connection is deleted with net use /del and the entry removed
        // on success. A path with no entry returns 0 without running a command.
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
        // Pulls the share folder into pathTo. Files are first copied as part files. The file with
        // the client's preview extension is converted by ffmpeg into the preview part file, and
        // files with neither client extension are renamed, packed into <folder>.cab and deleted.
        // Each remaining file's timestamp is then refreshed, the record's audio time stamped, and
        // part files replace the current files. Returns the stamp; timeouts raise "99".
        String folderPath = this.getAudioFolder();
        CommandResult result;
        CommandResult result1;
        // system upload time out count
        createSysUploadTime(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT, "audio");
        // judge system upload time out
        if(FileUtil.isTimeOutSysUploadTime(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT, uploadNum)){
            throw new Exception("99");
        }
        // Write on the DSD side and read on the share side, the mirror image of audioFw's
        // registration.
        updateSameUploadCnt(this.completePath("audio",contentsDto.getContentsId()), WebConstants.FILE_WRITE);
        updateSameUploadCnt(this.completePath("audioFW",contentsDto.getContentsId()), WebConstants.FILE_READ);
        // Last path segment of the share folder, used as the archive name: \\host\share\Album1
        // gives Album1.cab.
        String fileName = folderPath.substring(folderPath.lastIndexOf(File.separator)+1);
        String cabTempFileName = "";
        File file = new File(folderPath);
        // listFiles returns null when the folder cannot be listed, and the for-each below then
        // throws NullPointerException, which audioUpload answers with "1".
        File[] fileArray = file.listFiles();
        List<String> otherFile = new ArrayList<String>();
        List<Long> otherFileSize = new ArrayList<Long>();
        String cmd0 = "cmd.exe";
        String cmd1 = "/C";
        String cmd6 = "/y";
        String pth = pathTo.replace("/", File.separator);
        long totalSize = 0L;
        List<String> fis = new ArrayList<String>();
        List<Long> fSize = new ArrayList<Long>();
        // judge uploading file and save to mem
        for (File file2 : fileArray) {
            // Names containing BACKUP_SUFFIX and hidden files are skipped both here and in the
            // copy loop, so the totals match what is copied.
            if (file2.getName().indexOf(WebConstants.BACKUP_SUFFIX) < 0 && !file2.isHidden()) {
                totalSize += file2.length();
                fis.add(file2.getName() + WebConstants.FILE_PART_SUFFIX);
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
            if(fileArray[i].getName().indexOf(WebConstants.BACKUP_SUFFIX) < 0 && !fileArray[i].isHidden()){
                if(fileArray[i].getName().indexOf(".") > 0){
                    // Extension from the last dot, lowercased: "Take1.DFF" gives ".dff"; a name
                    // with no dot, or with only a leading one, gets an empty suffix.
                    suffix = fileArray[i].getName().substring(fileArray[i].getName().lastIndexOf(".")).toLowerCase();
                } else {
                    suffix = "";
                }
                // Files matching neither client extension are collected with their lengths for the
                // cab archive, and the file matching the preview extension becomes the ffmpeg
                // input; with several such files, the last one listed wins.
                if(!("." + audioClientDto.getAudioFileExtension().toLowerCase()).equals(suffix)
                        && !("." + audioClientDto.getPreFileExtension().toLowerCase()).equals(suffix)) {
                    otherFile.add(fileArray[i].getName());
                    otherFileSize.add(fileArray[i].length());
                } else if (("." + audioClientDto.getPreFileExtension().toLowerCase()).equals(suffix)) {
                    cabTempFileName = fileArray[i].getName();
                }
                String cmd2 = "copy";
                String cmd3 = "/b";
                String cmd4 = "\"" + folderPath.replace("/", File.separator) + File.separator + fileArray[i].getName() +"\"";
                String cmd5 = "\"" + pth + File.separator + fileArray[i].getName() + WebConstants.FILE_PART_SUFFIX + "\"";
                String[] cmd = { cmd0, cmd1, cmd2,cmd3,cmd4,cmd5,cmd6};
                DebugLogger.log(cmd[0] + " " +cmd[1] + " " + cmd[2]+ " " + cmd[3]+ " " + cmd[4] + " " +cmd[5] + " " + cmd[6]);
                // judge system upload time out
                if (FileUtil.isTimeOutSysUploadTime(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT, uploadNum)) {
                    throw new Exception("99");
                }
                result1 = this.exeCmd(cmd, "copy", "audio");
                // judge after copy audio system time out
                if (FileUtil.isTimeOutSysUploadTime(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT, uploadNum)) {
                    throw new Exception("99");
                }
                if(result1 == null){
                    throw new Exception(getText("M00010"));
                } else {
                    if(result1.getCommandListener().canceled){
                        throw new Exception("99");
                    } else {
                        if(result1.getExitValue() != 0){
                            throw new Exception(getText("M00010"));
                        } else {
                            // check audio file size 
                            String sizeCheck = FileUtil.uploadSizeCheck("audio", contentsDto.getContentsId(), fileArray[i].getName() + WebConstants.FILE_PART_SUFFIX,
                                    uploadNum, "");
                            if (sizeCheck.equals("false")) {
                                throw new Exception(fileArray[i].getName());
                            }
                        }
                    }
                }
            }
        }
        // Stage "toAsf" switches uploadProgessAudio to the rate built from the ASF conversion.
        Map<String,String> uploadStatusMap = WebHelper.getUploadStatusProgress();
        uploadStatusMap.put(uploadNum, "toAsf");
        WebHelper.setUploadStatusProgress(uploadStatusMap);
        // create preView dir
        String prePath = pth.substring(0,pth.lastIndexOf(File.separator)) + File.separator + "preview";
        File preFile = new File(prePath);
        if(!preFile.exists()){
            preFile.mkdirs();
        }
        String ffmpeg = "ffmpeg";
        String i = "-i";
        String if_cmd = "\"" + pth + File.separator + cabTempFileName + WebConstants.FILE_PART_SUFFIX + "\"";
        String format = "-f";
        String asf = "asf";
        String b = "-b:a";
        // Bit rate from configuration with a K suffix, passed both as -b:a and as -ab.
        String asf_b = SystemConfig.getPreviewBitRate() + "K";
        String ab = "-ab";
        String ab_c = SystemConfig.getPreviewBitRate() + "K";
        String of_cmd = "\"" + prePath + File.separator + WebConstants.PREVIEW_FILE_NAME + WebConstants.FILE_PART_SUFFIX + "\"";
        String y = "-y";
        String[] cmd = {ffmpeg,i,if_cmd,format,asf,b,asf_b,ab,ab_c,of_cmd,y};
        DebugLogger.log(cmd[0] + " " +cmd[1] + " " + cmd[2]+ " " + cmd[3]+ " " + cmd[4] + " " +cmd[5] + " " + cmd[6]+ " " 
                      + cmd[7] + " " + cmd[8]+ " " + cmd[9]+" "+ cmd[10] + " ");
        if (FileUtil.isTimeOutSysUploadTime(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT, uploadNum)) {
            throw new Exception("99");
        }
        // The "ffmpeg" type makes exeCmd hand the session and the ASF rate map, reset to 0.0 for
        // this run, to the stderr reader.
        result1 = this.exeCmd(cmd, "ffmpeg", "audio");
        // judge ffmpeg system time out
        if (FileUtil.isTimeOutSysUploadTime(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT, uploadNum)) {
            throw new Exception("99");
        }
        if(result1 != null){
            if(result1.getCommandListener().canceled){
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
        if (FileUtil.isTimeOutSysUploadTime(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT, uploadNum)) {
            throw new Exception("99");
        }
        // restore the original names of the other files before archiving them
        List<String> reNameSuccessFileName = new ArrayList<String>();
        // The other files get their real names back before archiving; if one rename fails, the
        // ones already renamed are deleted and M00047 is thrown.
        for (String oFileName : otherFile) {
            if(!FileUtil.reNameFileSpecified(pth, oFileName + WebConstants.FILE_PART_SUFFIX, oFileName)){
                for (String sFile : reNameSuccessFileName) {
                    FileUtil.delFileSpecified(pth, sFile);
                }
                throw new Exception(getText("M00047"));
            }
            reNameSuccessFileName.add(oFileName);
        }
        // Three fixed arguments followed by one quoted path for each other file.
        String [] cmdArray = new String[3 + otherFile.size()];
        cmdArray[0] = "cabarc";
        cmdArray[1] = "n";
        cmdArray[2] = "\"" + pth + File.separator + fileName + ".cab" + WebConstants.FILE_PART_SUFFIX + "\"";
     
        for (int index=0; index < otherFile.size(); index++) {
            cmdArray[index +3] = "\"" + pth + File.separator +  otherFile.get(index) + "\"";
        }
        // Only the first three arguments are logged.
        DebugLogger.log(cmdArray[0] + " " +cmdArray[1] + " " + cmdArray[2]+ " ");
        // Without other files no archive is made, and the deletion below then has nothing to
        // remove.
        if(otherFile != null && otherFile.size() != 0){
            if (FileUtil.isTimeOutSysUploadTime(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT, uploadNum)) {
                this.deleteOtherFile(pth, otherFile, otherFileSize);
                throw new Exception("99");
            }
            result1 = this.exeCmd(cmdArray, "cabarc", "audio");
            if (FileUtil.isTimeOutSysUploadTime(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT, uploadNum)) {
                this.deleteOtherFile(pth, otherFile, otherFileSize);
                throw new Exception("99");
            }
            if(result1 != null){
                if(result1.getCommandListener().canceled){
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
        // Labeled block: an empty target folder breaks out of it and skips the timestamp refresh.
        copy: 
        {
            File file2 = new File(pathTo);
            if (file2.exists()) {

                File[] fileList2 = file2.listFiles();
                if(fileList2 == null || fileList2.length <= 0){
                    break copy;
                }
                for (File f : fileList2) {
                    if (f.getName().indexOf(WebConstants.BACKUP_SUFFIX) < 0) {
                        String cmd2 = "copy";
                        String cmd3 = "/B";
                        String cmd4 = "\"" + pth + File.separator + f.getName() + "\"";
                        // copy /B file +,, is the cmd idiom that rewrites a file onto itself to
                        // refresh its modification time; the folder argument keeps the result in
                        // place.
                        String cmd5 = "+,,";
                        String cmd7 = "\"" + pth + File.separator + "\"";
                        String[] cmdUpdateTime = { cmd0, cmd1, cmd2, cmd3, cmd4, cmd5, cmd7, cmd6 };
                        DebugLogger.log(cmdUpdateTime[0] + " " + cmdUpdateTime[1] + " " + cmdUpdateTime[2] + " "
                                + cmdUpdateTime[3] + " " + cmdUpdateTime[4] + " " + cmdUpdateTime[5] + " "
                                + cmdUpdateTime[6] + " " + cmdUpdateTime[7]);
                        if (FileUtil.isTimeOutSysUploadTime(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT, uploadNum)) {
                            throw new Exception("99");
                        }
                        result = this.exeCmd(cmdUpdateTime, "copy", "audio");
                        if (FileUtil.isTimeOutSysUploadTime(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT, uploadNum)) {
                            throw new Exception("99");
                        }
                        if (result == null) {
                            throw new Exception(getText("M00014"));
                        } else {
                            if (result.getCommandListener().canceled) {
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
        if (FileUtil.isTimeOutSysUploadTime(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT, uploadNum)) {
            throw new Exception("99");
        }
        time = this.updateUploadTime("audio", contentsDto.getContentsId());
        if(StringUtils.isEmpty(time)){
            throw new Exception(getText("M00048"));
        } else {
            String asfPath = SystemConfig.getRootDir() + File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator + contentsDto.getContentsId() + File.separator + "preview";
            // With existFlg "true", the current DSD files and the preview are set aside with
            // "before" before the part files take their names.
            if("true".equals(existFlg)){
                FileUtil.reNameFile(pathTo,"before");
                FileUtil.reNameFile(asfPath,WebConstants.PREVIEW_FILE_NAME,"before");
            }
            if(FileUtil.reNameFile(pathTo,"success")){
                // If the preview rename fails after the DSD rename succeeded, the DSD folder is
                // cleaned with "current" and M00047 is thrown.
                if(FileUtil.reNameFileSpecified(asfPath,WebConstants.PREVIEW_FILE_NAME + WebConstants.FILE_PART_SUFFIX,WebConstants.PREVIEW_FILE_NAME)) {
                    FileUtil.deleteBakOrFile(pathTo,"success");
                    FileUtil.deleteBakOrFile(asfPath,WebConstants.PREVIEW_FILE_NAME,"success");
                } else {
                    FileUtil.deleteBakOrFile(pathTo,"current");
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
        // Runs the command, drains stderr (tagged with type) and stdout on separate PrintStream
        // threads, and returns the exit code after waitFor. Exceptions are logged and rethrown.
        // loginShare and logoutShare use this version, which has no cancel listener.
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
    
    // Like the two-argument version, but it registers a CommandListener built from this run's
    // AudioFile in the upload map (status "audio") or download map (any other status). It returns
    // the listener inside CommandResult so callers can test canceled, and sets the listener's exit
    // flag once waitFor returns.
    public CommandResult exeCmd(String[] cmd,String type,String status) throws Exception {
        int exitValue = -1;
        Process process;
        try {
            process = Runtime.getRuntime().exec(cmd);
            AudioFile audioFile = null;
            if ("audio".equals(status)) {
                // The AudioFile may be null when the run has no entry in that map.
                audioFile = WebHelper.getSysUploadDownCount(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT).get(uploadNum);
            } else {
                audioFile = WebHelper.getSysUploadDownCount(WebConstants.APPLICATION_DOWNLOAD_TIMEOUT_COUNT).get(uploadNum);
            }
            final CommandListener cmdListener = new CommandListener(audioFile, process);
            updateCommandList(cmdListener);
            cmdListener.setPriority(Thread.MIN_PRIORITY);
            cmdListener.start();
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
            cmdListener.exit = true;
            DebugLogger.log("cmd return value\uff1a" + Integer.valueOf(exitValue));
            DebugLogger.log("cmdListener exit :  " + cmdListener.exit);
            return new CommandResult(exitValue, cmdListener);
        } catch (Exception e) {
            ErrorLogger.log(e, MessageType.ERROR, "", "");
            exitValue = 99;
            throw e;
        }
    }
    
    // Resets this run's ASF rate to 0.0 and returns the map for the stderr reader.
    private Map<String,Double> asfUploadRateInit(){
        Map<String,Double> asfUploadMap = WebHelper.getAsfUploadStatus();
        asfUploadMap.put(uploadNum, 0.0);
        WebHelper.setAsfUploadStatus(asfUploadMap);
        return asfUploadMap;
    }

	// Deletes files in the folder that match an entry by name and length; a file that cannot be
	// deleted is recorded by putIntoSysTempList under this run's number. The folder must pass
	// checkPath, otherwise M00043 is thrown.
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

	// Appends the file, with its folder, name, run number and last-modified time, to the system
	// temp list from WebHelper.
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
	 * @return folder path, empty when the audio client is not found or the folder name holds a character
	 *         that file names may not (the path goes into cmd commands)
	 */
	public String getAudioFolder(){
		String path = "";
		AudioClientDto aClientDto = audioclientService.audioById(contentsDto.getAudioClientId());
		// String.valueOf turns a null folder name into "null" before the character check. Example:
		// address host, folder share and audioFoler Album1 give \\host\share\Album1.
		if(aClientDto!=null && !FileUtil.checkSpecialCharacter(String.valueOf(audioFoler))){
			path = File.separator + File.separator+aClientDto.getIpAddress()+File.separator+aClientDto.getFolder()+File.separator+audioFoler;
		}
		DebugLogger.log("folderPath:"+path);
		return path;
	}

	/**
	 * Checking if total(upload and down load) has reached the max value.
	 */
	public void isUploadDownMax(){
		// Writes "true" when the running count has reached the configured maximum, "false"
		// otherwise and "1" on error. Uploads count live upload runs; downloads add live download
		// runs to the download counter. Example: max "3" with two live runs gives "false" and with
		// three gives "true". Counting also prunes stale entries.
		try {
			String count = "0";
			boolean flg = false;
			String max = "0";

			if("upload".equals(this.status)){
				int timeoutCount = loadSysUploadDownCount(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT);
				count = String.valueOf(timeoutCount);
				max = SystemConfig.getUploadMax();
			}else{
				int timeoutCount = loadSysUploadDownCount(WebConstants.APPLICATION_DOWNLOAD_TIMEOUT_COUNT);
				int downloadCount = Integer.valueOf(WebHelper.getUploadOrDownCount(WebConstants.APPLICATION_DOWNLOAD_COUNT));
				count = String.valueOf(timeoutCount+downloadCount);
				max = SystemConfig.getDownloadMax();
			}
			if(Integer.valueOf(count) >= Integer.valueOf(max)){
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

	// Logs a failure. With status "upload" it uses the audio or the multi message depending on
	// operator; otherwise it logs only when operator is "audioFw".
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
		// Checks whether the audio on the share is present and writes "true", "false" or "1". With
		// "preview" it looks for one file, with "audioUpload" for both names in audioFileFileName,
		// and otherwise for the folder itself under the share root. The share is logged in first,
		// and a failed login raises M00018.
		if(StringUtils.isEmpty(status)){
			operationLog(getText("M00023",new String[]{this.contentsDto.getContentsId()}), getText("M00033",new String[]{getText("M00024")}));
		}else if("audioUpload".equals(this.status)){
			operationLog(getText("M00023",new String[]{this.contentsDto.getContentsId()}), getText("M00030",new String[]{getText("M00024")}));
		}
		try {
			String path = this.getAudioFolder();
			DebugLogger.log("status:"+status+" checkAudioIsExist:"+path);
			// For checks of the folder itself, the path is cut to its parent so the login and the
			// lookup happen one level up.
			if(!"preview".equals(this.status) && !"audioUpload".equals(this.status)){
				path = path.substring(0,path.lastIndexOf(File.separator));
			}
			int loginRt = this.loginShare(path);
			DebugLogger.log("checkAudioIsExist mapvalue ipAddress:"+WebHelper.getIpAddress());

			if(loginRt!=0){
				throw new Exception(getText("M00018"));
			}
			File file = null;
			if(!"preview".equals(this.status) && !"audioUpload".equals(this.status)){
				file = new File(path+File.separator+audioFoler);
			}else{
				file = new File(path);
			}
			boolean flg = false;
			if("preview".equals(this.status)){
				File[] fileList = file.listFiles();
				if(fileList!=null && fileList.length>0){
					for(File file2 : fileList){
						// The name match is case-insensitive, and the loop keeps scanning after a
						// match.
						if(file2.getName().toLowerCase().equals(audioFileFileName.toLowerCase())){
							flg = true;
						}
					}
				}
			}else if("audioUpload".equals(this.status)){
				File[] fileList = file.listFiles();
				// audioFileFileName must hold at least two comma-separated names; a single name
				// throws ArrayIndexOutOfBoundsException and the answer is "1".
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
					// Two matches are needed, e.g. both Take1.dff and Take1.wav present.
					if(count>=2) flg = true;
				}
			}else{
				if(file.exists()) flg = true;
			}
			if(flg==false && "audioUpload".equals(this.status)){
				// When the exact files are missing but names beginning with them exist, the audio
				// counts as present only while a write to the share is registered.
				boolean   bakFlg = checkBakFile(file.listFiles(),this.audioFileFileName.split(","));
				DebugLogger.log("checkBakFile:"+bakFlg);
				if(bakFlg){
					//check .bak file is exist;
					boolean dsdFwFlg = countSameUploadCnt(path+File.separator, WebConstants.FILE_WRITE, "audio");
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

	// True when both names have a file whose name starts with them, case-insensitively. Example
	// with names Take1.dff and Take1.wav: files Take1.dff.bak and Take1.wav give true, while
	// Take1.dff alone gives false.
	public boolean checkBakFile(File[] fileList,String[] name){
		if(fileList==null||fileList.length==0) return false;
		// A one-element array passes this check and then throws at name[1].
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

	// Writes "true" when the requested file exists in the content's filePath subfolder, "false"
	// when the folder is missing or empty, and "1" on error. For "audioDown" a non-empty folder is
	// enough; for the multi folder any of the comma-separated names matches; otherwise
	// fileAttachFileName must match exactly.
	public void checkFileIsExist(){
		try {
			String path = SystemConfig.getRootDir()+File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator+contentsDto.getContentsId()+File.separator+filePath;
			DebugLogger.log("checkFileIsExist:"+path);
			File file = new File(path);
			boolean flg =false;
			if(!file.exists()){
				outJson("false");
				return;
			}
			File[] fileArray = file.listFiles();
			// A null listing passes this check: "audioDown" then reports true, and the other modes
			// throw in their loop and report "1".
			if(fileArray!=null && fileArray.length==0){
				outJson("false");
				return;
			}
			if(!"audioDown".equals(this.status)){
				//attach file
				if(WebConstants.FOLDER_NAME_AUDIO_MULTI.equals(filePath)){
					String[] fName = fileAttachFileName.split(",");
					for(String name : fName){
						if(StringUtils.isNotEmpty(name.trim())){
							for(File tmp : fileArray){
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
					for(File tmp : fileArray){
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
		// Codes: "4" no files, which includes the empty path getAudioFolder returns without a
		// client; "2" first file with a space; "3" first file with a special character; "0" all
		// names pass; "1" error. The first offending file decides the answer.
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
				if(FileUtil.checkSpecialCharacter(tmp.getName()))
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

	// Stores an uploaded image in the AA work folder under a generated name and answers
	// "original,generated" as text/html. Zero-length files are refused with "9", names ending in
	// ".exe" with "1", and other failures give "3".
	public void ajaxUploadImage(){

		try {

			String path = SystemConfig.getRootDir()+File.separator + WebConstants.FOLDER_NAME_AA_WORK;
			// The generated name keeps the original's text from its first dot on: "cover.v2.png"
			// becomes "<timestamp>_<6 digits>.v2.png".
			String aaName = getAaWorkImgName();
			if(this.fileFileName.indexOf(".")>0){
				aaName += fileFileName.substring(this.fileFileName.indexOf("."));
			}
			String outPath = path+File.separator+aaName;
			if(!isInsideDir(path, outPath)){
				this.outJsonToResponse("1",getText("M00045"),"text/html;charset=utf-8");
				return;
			}

			DebugLogger.log(outPath);
			// Creates the AA work folder itself when it is missing.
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
				// The suffix test runs on the original name, and a match sets message to "0".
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

	// Handles one request of a chunked attachment upload. The first request (chunk "0" or none)
	// registers the run, refuses with "11" when another run writes the same file, and saves
	// progress totals from size. After the last piece the size is checked ("9" on mismatch), the
	// part file takes its final name and "0" is written. Middle pieces get "2", timeouts "99",
	// errors "3" and bad parameters "1".
	public void ajaxAttachUpload(){
		String path = SystemConfig.getRootDir()+File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator+this.contentsDto.getContentsId()+File.separator + WebConstants.FOLDER_NAME_ATTACHMENT;
		String outPath = path+File.separator+fileFileName;
		// Validation covers missing values, an id outside the contents folder, and a file name
		// resolving outside the attachment folder.
		if(StringUtils.isEmpty(this.fileFileName) || StringUtils.isEmpty(this.contentsDto.getContentsId())||StringUtils.isEmpty(this.size)||StringUtils.isEmpty(uploadNum)||StringUtils.isEmpty(existFlg)
				|| !isInContentsDir(this.contentsDto.getContentsId()) || !isInsideDir(path, outPath)){
			operationLog(getText("M00023",new String[]{this.contentsDto.getContentsId()}), getText("M00034",new String[]{getText("M00026")}));
			clearUploadProgressSession("error");
			outJson("1",this.getText("M00049"),"");
			return;
		}
		try {
			if("0".equals(this.chunk) || StringUtils.isEmpty(this.chunk)){

				createSysUploadTime(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT, "attach");
				operationLog(getText("M00023",new String[]{this.contentsDto.getContentsId()}), getText("M00034",new String[]{getText("M00024")}));

				if(FileUtil.isTimeOutSysUploadTime(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT, uploadNum)){
					throw new Exception("99");
				}

				// Checked before this run registers, so only other runs' fresh write entries
				// count.
				boolean isUploading = countSameUploadCnt(outPath, WebConstants.FILE_WRITE, "other");

				if(isUploading)
				{
					operationLog(getText("M00023",new String[]{this.contentsDto.getContentsId()}), getText("M00034",new String[]{getText("M00026")}));
					sysUploadDownCountRemove(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT);
					clearUploadProgressSession("error");
					outJson("11",this.fileFileName,"");
					return;
				}
				this.updateSameUploadCnt(outPath, WebConstants.FILE_WRITE);

				File file = new File(path);
				if(!file.exists()){
					file.mkdirs();
				}
				// size must be a decimal number; otherwise NumberFormatException leads to the "3"
				// response.
				long totalSize = Long.valueOf(size).longValue();
				List<String> fis = new ArrayList<String>();
				List<Long> fSize = new ArrayList<Long>();
				fis.add(fileFileName+WebConstants.FILE_PART_SUFFIX);
				fSize.add(Long.valueOf(size));

				FileUtil.saveFileStatus(totalSize,fis,fSize,uploadNum);
			}

			if(StringUtils.isNotEmpty(chunk) && StringUtils.isNotEmpty(chunks)){
				if("0".equals(this.chunk)){
					FileUtil.uploadFile(uploadNum,this.getFile(), path+File.separator+fileFileName+WebConstants.FILE_PART_SUFFIX);
				}else{
					File file = this.getFile();
					FileUtil.appendFile(uploadNum,outPath, file);
				}

			}else{
				FileUtil.uploadFile(uploadNum,this.getFile(), path+File.separator+fileFileName+WebConstants.FILE_PART_SUFFIX);
			}
			// A chunk value without chunks throws NumberFormatException here and ends in "3".
			if(StringUtils.isEmpty(chunk) || Integer.valueOf(chunk)==(Integer.valueOf(chunks)-1)){
				if(FileUtil.isTimeOutSysUploadTime(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT, uploadNum)){
					throw new Exception("99");
				}
				// attachFileSizeCheck has already logged, cleared progress and restored the file,
				// so this branch only releases the counters.
				if(!attachFileSizeCheck(path)){
					DebugLogger.log("attach uploading"+fileFileName+"chunk:"+chunk);
					sameUploadCntRemove(outPath);
					sysUploadDownCountRemove(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT);
					this.outJson("9",fileFileName,"");
					return;
				}
				// The rename happens before the counters are released, so other runs see the file
				// as busy until it has its final name.
				this.singleReNameSuccessFile(path, fileFileName);
				sameUploadCntRemove(outPath);
				sysUploadDownCountRemove(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT);
				clearUploadProgressSession("success");
				operationLog(getText("M00023",new String[]{this.contentsDto.getContentsId()}), getText("M00034",new String[]{getText("M00025")}));
				outJson("0","success","");
			}else{
				DebugLogger.log("attach uploading"+fileFileName+" chunk:"+chunk);
				outJson("2","アップロード中:ファイル:"+fileFileName+" chunk:"+chunk,"");
			}
		} catch (Exception e) {
			// Cleanup failures are only logged, so the response below is still written.
			try {
				this.clearUploadProgressSession("error");
				sameUploadCntRemove(outPath);
				sysUploadDownCountRemove(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT);
				singleReturnFile(path, fileFileName);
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

    // Returns true when FileUtil.uploadSizeCheck accepts the part file. On "false" it logs the
    // failure, clears progress and restores the earlier file before returning false.
    private boolean attachFileSizeCheck(String path) throws Exception {
        String result = FileUtil.uploadSizeCheck(
                "attach",
                contentsDto.getContentsId(),
                fileFileName + WebConstants.FILE_PART_SUFFIX,
                uploadNum,
                "");
        if (result.equals("false")) {
            operationLog(
                    getText("M00023", new String[]{
                        contentsDto.getContentsId()
                    }),
                    getText("M00034", new String[]{
                        getText("M00026")
                    }));
            clearUploadProgressSession("error");

            //	ファイル削除、ファイル名更新
            singleReturnFile(path, fileFileName);
            return false;
        } else {
            return true;
        }
    }

    /**
     * tmpファイル削除、元ファイルに戻す
     *
     * @param path
     * @param fileName
     */
    private void singleReturnFile(String path, String fileName) throws Exception {
        //一時ファイルを削除する
        FileUtil.delFileSpecified(path, fileName + WebConstants.FILE_PART_SUFFIX);
        //タグ情報一時ファイルを元の名前に変更する
        FileUtil.reNameFile(path, fileName, "error");
    }

    /**
     * tmpファイル名変更、元ファイルを残す
     *
     * @param path
     * @param fileName
     */
    private void singleReNameSuccessFile(String path, String fileName) throws Exception {
        // Order: the current file is renamed with "before", the part file is renamed to the final
        // name, and then the "success" leftovers are deleted; a failed rename raises M00047.
        FileUtil.reNameFile(path, fileName, "before");
        //一時ファイルの名前を変更する
        if (FileUtil.reNameFileSpecified(path, fileName + WebConstants.FILE_PART_SUFFIX, fileName)) {
            // 	元ファイルを削除する。
            FileUtil.deleteBakOrFile(path, fileName, "success");
        } else {
            //ファイル名変更失敗
            throw new Exception(getText("M00047"));
        }
    }

    /**
     * 現在日時と6桁の乱数から作業ファイル名を生成する。
     *
     * @return 作業ファイル名
     */
    public synchronized String getAaWorkImgName() {
        // (1 + r) × 10^6 lies in [1000000, 2000000), and Java prints doubles below 10^7 without an
        // exponent, so the text starts with 1 followed by six digits. For example, 1234567.89
        // gives "1234567.89" and substring(1, 7) takes "234567". synchronized serializes calls on
        // this instance.
        Random rm = new Random();
        // 获得随机数
        double randomNumber = (1 + rm.nextDouble()) * Math.pow(10, 6);
        // 将获得的获得随机数转化为字符串
        String fixLengthString = String.valueOf(randomNumber);
        // 返回固定的长度的随机数
        String rString = fixLengthString.substring(1, 7);
        return DateUtils.getCurrentDate("yyyyMMddHHmmss") + "_"
                + rString;
    }

    /**
     * サムネイル更新日を取得
     *
     * @return File
     */
    public File getThumbnailUpdateDate() {
        // Returns the file with the greatest lastModified in the content's thumbnail folder; on a
        // tie the first one listed wins. Returns null when the folder is missing, unreadable or
        // empty.
        File maxFile = null;
        String path = SystemConfig.getRootDir()
                + File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator + contentsDto.getContentsId() + File.separator + "thumbnail" + File.separator;
        File file = new File(path);
        if (file.exists()) {
            File[] fileList = file.listFiles();
            if (fileList != null && fileList.length != 0) {
                maxFile = fileList[0];
                for (int i = 0; i < fileList.length; i++) {
                    if (maxFile.lastModified() < fileList[i].lastModified()) {
                        maxFile = fileList[i];
                    }
                }
                return maxFile;
            }
        }
        return maxFile;
    }

    /**
     * ダウンロード可能ファイル名を返す。
     */
    public void getDownloadFileName() {
        // Comma-joined names of DSD files whose lowercased name contains none of ".cab", the part
        // suffix or the backup suffix, e.g. Take1.dff and Take1.cab give "Take1.dff". Writes "1"
        // when there is none, or on error.
        try {
            String path = SystemConfig.getRootDir() + File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator
                    + contentsDto.getContentsId() + File.separator + WebConstants.FOLDER_NAME_AUDIO_DSD;
            File file = new File(path);
            File[] fileArray = file.listFiles();
            String filename = "";
            if (fileArray != null && fileArray.length > 0) {
                for (File file2 : fileArray) {
                    if (file2.getName().toLowerCase().indexOf(".cab") < 0
                            && file2.getName().toLowerCase().indexOf(WebConstants.FILE_PART_SUFFIX.toLowerCase()) < 0
                            && file2.getName().toLowerCase().indexOf(WebConstants.BACKUP_SUFFIX.toLowerCase()) < 0) {
                        filename += file2.getName() + ",";
                    }
                }
            }
            if (StringUtils.isNotEmpty(filename)) {
                outJson(filename.substring(0, filename.length() - 1));
            } else {
                DebugLogger.log("[DSD]getDownloadFileName :" + filename);
                outJson("1");
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex, MessageType.ERROR, "", "");
            outJson("1");
        }
    }

    /**
     * ファイルダウンロード．
     *
     * @return
     */
    public String download2() {
        // Streams one file of the DSD, multi or attachment folder as application/octet-stream and
        // returns null, so no result page follows. For "audioDown" and "multi" the download
        // counter is raised first. Both the folder and the joined path must resolve inside their
        // parent; otherwise an IOException is logged and nothing is sent.
        try {
            String path = "";
            String dir = "";
            if ("audioDown".equals(status)) {
                upDownmaxCountAdd(WebConstants.APPLICATION_DOWNLOAD_COUNT);
                dir = SystemConfig.getRootDir() + File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator
                        + contentsDto.getContentsId() + File.separator + WebConstants.FOLDER_NAME_AUDIO_DSD + File.separator;
            } else if ("multi".equals(status)) {
                upDownmaxCountAdd(WebConstants.APPLICATION_DOWNLOAD_COUNT);
                dir = SystemConfig.getRootDir() + File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator
                        + contentsDto.getContentsId() + File.separator + WebConstants.FOLDER_NAME_AUDIO_MULTI + File.separator;
            } else {
                dir = SystemConfig.getRootDir() + File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator
                        + contentsDto.getContentsId() + File.separator + WebConstants.FOLDER_NAME_ATTACHMENT + File.separator;
            }
            path = dir + fileAttachFileName;
            DebugLogger.log("download2:" + path);
            if (!isInsideDir(SystemConfig.getRootDir() + File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator, dir)
                    || !isInsideDir(dir, path)) {
                throw new IOException("invalid download path: " + path);
            }
            HttpServletResponse response = ServletActionContext.getResponse();
            BufferedOutputStream toClient = null;
            BufferedInputStream fis = null;
            try {
                File file = new File(path);
                // reset clears any buffered output and headers before the attachment headers are
                // set.
                response.reset();
                // URLEncoder uses form encoding, in which a space becomes '+'; the replacement
                // gives %20, so "my take.wav" becomes "my%20take.wav".
                String filenameString = URLEncoder.encode(fileAttachFileName, "UTF-8");
                filenameString = StringUtils.replace(filenameString, "+", "%20");
                response.setContentType("application/octet-stream");
                response.addHeader("Content-Disposition", "attachment;filename=" + filenameString);
                response.addHeader("Content-Length", "" + file.length());
                toClient = new BufferedOutputStream(response.getOutputStream());
                fis = new BufferedInputStream(new FileInputStream(path));
                // Copies in 3072-byte blocks until read returns -1.
                byte[] buffer = new byte[3072];
                int length = 0;
                while ((length = fis.read(buffer)) != -1) {
                    toClient.write(buffer, 0, length);
                }
                toClient.flush();
            } catch (IOException ex) {
                ErrorLogger.log(ex, MessageType.ERROR, "", "");
                throw ex;
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                    if (toClient != null) {
                        toClient.close();
                    }
                } catch (IOException e) {
                    ErrorLogger.log(e, MessageType.ERROR, "", "");
                    DebugLogger.log("ダウンロード時にエラーが発生しました。");
                }
            }
        } catch (Exception ec) {
            ErrorLogger.log(ec, MessageType.ERROR, "", "");
            return null;
        } finally {
            if (StringUtils.isNotEmpty(status)) {
                upDownmaxCountMinus(WebConstants.APPLICATION_DOWNLOAD_COUNT);
            }
        }
        return null;
    }

    /**
     * プログレス情報取得.(試聴オーディオ)
     */
    public void uploadProgessAudio() {
        // Progress poll for a pull into the DSD folder. It refreshes this run's timestamps and
        // counts the file copy as 80% of the whole, based on the bytes of part files present. The
        // stage set by audioCopy then adjusts the rate: "toAsf" gives 80 plus the ASF rate capped
        // at 90, "toCab" adds 1 per poll up to 95, and "toUpdateTime" adds 1 per poll until the
        // stored time differs from dsdTimeOld, which gives 100. At 100 the run's entries are
        // removed.
        try {
            updateSysUploadTime(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT);

            //コンテンツファイルリストが重複更新チェック＋プラス１
            String contentsPath = completePath("audio", contentsDto.getContentsId());
            // Timestamps are refreshed only for entries this run already owns.
            if (isExistSameUploadCnt(contentsPath)) {
                updateSameUploadCnt(contentsPath, WebConstants.FILE_WRITE);
            }
            //共有フォルダファイルリストが重複更新チェック＋プラス１
            String sharePath = completePath("audioFW", contentsDto.getContentsId());
            if (isExistSameUploadCnt(sharePath)) {
                updateSameUploadCnt(sharePath, WebConstants.FILE_READ);
            }

            Map<String, FileUploadStatus> fileUploadStatusMap = WebHelper.getUploadStatus();
            FileUploadStatus fStatus = fileUploadStatusMap.get(uploadNum);
            String currentFileName = "";
            // Without a saved status or file list, nothing is computed and fStatus is written as
            // it is.
            if (fStatus != null && fStatus.getUploadFileUrlList().size() != 0) {
                String path = "";
                long readByte = 0;
                path = SystemConfig.getRootDir()
                        + File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator + contentsDto.getContentsId() + File.separator + WebConstants.FOLDER_NAME_AUDIO_DSD + File.separator;
                DebugLogger.log("uploadProgess path:" + path);
                List<String> fileList = fStatus.getUploadFileUrlList();
                for (int i = 0; i < fileList.size(); i++) {
                    DebugLogger.log(fileList.get(i));
                    File file = new File(path + fileList.get(i));
                    if (file.exists()) {
                        readByte += file.length();
                    }
                }
                Map<String, String> uploadStatusMap = WebHelper.getUploadStatusProgress();
                String uploadStatus = uploadStatusMap.get(uploadNum);
                if ("toAsf".equals(uploadStatus)) {
                    currentFileName = getText("M00003");
                } else if ("toCab".equals(uploadStatus)) {
                    currentFileName = getText("M00004");
                } else if ("toUpdateTime".equals(uploadStatus)) {
                    currentFileName = getText("M00005");
                } else {
                    currentFileName = getText("M00002");
                }
                // ファイル転送分は全体の80%として計算する
                Double uploadRate = (double) (readByte * 80 / fStatus.getUploadTotalSize());
                fStatus.setCurrentUploadFileName(currentFileName);
                // Once a stage is set, a stored non-zero rate is kept and becomes the base for the
                // stage steps below; without a stage, the computed rate is stored.
                if (StringUtils.isNotEmpty(uploadStatus) && !"null".equals(uploadStatus)) {
                    if (new BigDecimal(fStatus.getUploadRate())
                            .compareTo(new BigDecimal(Double.toString(0))) == 0) {
                        fStatus.setUploadRate(Double.valueOf(format.format(uploadRate)));
                    } else {
                        uploadRate = fStatus.getUploadRate();
                    }
                } else {
                    fStatus.setUploadRate(Double.valueOf(format.format(uploadRate)));
                }
                //ASFファイル作成後、実際のプログレス表示
                if ("toAsf".equals(uploadStatus)) {
                    Map<String, Double> asfUploadMap = WebHelper.getAsfUploadStatus();
                    Double asfRate = asfUploadMap.get(uploadNum);
                    DebugLogger.log("uploadProgessAudio asf uploadRate:" + asfRate);
                    if (asfRate == null) {
                        fStatus.setUploadRate(uploadRate);
                    } else {
                        // Example: an ASF rate of 6.5 gives 86.5; a rate of 12 would give 92,
                        // which is capped to 90.
                        fStatus.setUploadRate((new BigDecimal(Double.toString(80))
                                .add(new BigDecimal(Double.toString(asfRate.doubleValue())))).doubleValue());
                    }
                    if (new BigDecimal(fStatus.getUploadRate())
                            .compareTo(new BigDecimal(Double.toString(90))) >= 0) {
                        fStatus.setUploadRate(90.0);
                    }
                } else if ("toCab".equals(uploadStatus)) {
                    if (new BigDecimal(uploadRate.doubleValue())
                            .compareTo(new BigDecimal(Double.toString(95))) >= 0) {
                        fStatus.setUploadRate(95.0);
                    } else {
                        // Adds 1 and rounds half up, so 81.4 becomes 82.
                        fStatus.setUploadRate(new BigDecimal(Double.toString(uploadRate.doubleValue()))
                                .add(new BigDecimal(Double.toString(1))).setScale(0,
                                        BigDecimal.ROUND_HALF_UP).doubleValue());
                    }
                } else if ("toUpdateTime".equals(uploadStatus)) {
                    //更新日付一致チェック
                    //更新日付を取得し
                    ContentsDto cDto = contentsService.getContentsInfoById(contentsDto.getContentsId());
                    // checkEqual treats a null and an empty time alike, so the wait ends only on a
                    // real new stamp.
                    if (checkEqual(dsdTimeOld, cDto.getAudioDataUpdate())) {
                        if (new BigDecimal(uploadRate.doubleValue())
                                .compareTo(new BigDecimal(Double.toString(100))) >= 0) {
                            fStatus.setUploadRate(99.0);
                        } else {
                            fStatus.setUploadRate(new BigDecimal(Double.toString(uploadRate.doubleValue()))
                                    .add(new BigDecimal(Double.toString(1))).setScale(0,
                                            BigDecimal.ROUND_HALF_UP).doubleValue());
                        }
                    } else {
                        // The new update time reaches the page through the status field.
                        fStatus.setStatus(cDto.getAudioDataUpdate());
                        fStatus.setUploadRate(100.0);
                    }
                }
                fileUploadStatusMap.put(uploadNum, fStatus);
                WebHelper.setUploadStatus(fileUploadStatusMap);
                // Completion removes the stage, status and ASF entries, but the object with the
                // completion message is still written out below.
                if (new BigDecimal(fStatus.getUploadRate()).compareTo(new BigDecimal(Double.toString(100))) == 0) {

                    // 完了メッセージを設定し、進捗情報を破棄する
                    fStatus.setCurrentUploadFileName(getText("M00052"));

                    uploadStatusMap.remove(uploadNum);
                    WebHelper.setUploadStatusProgress(uploadStatusMap);
                    fileUploadStatusMap.remove(uploadNum);
                    WebHelper.setUploadStatus(fileUploadStatusMap);
                    Map<String, Double> asfUploadMap = WebHelper.getAsfUploadStatus();
                    asfUploadMap.remove(uploadNum);
                    WebHelper.setAsfUploadStatus(asfUploadMap);
                }
            }
            outJson(fStatus);
        } catch (Exception e) {
            ErrorLogger.log(e, MessageType.ERROR, "", "");
            outJson("1");
        }
    }

    /**
     * プログレス情報取得.
     */
    public void uploadProgess() {
        // Progress poll for multi, attachment and share transfers. It refreshes this run's
        // counters, sums the lengths of the listed part files found in the folder chosen by
        // status, and reports 100 × read ÷ total, with the last file found as the current one. For
        // "audioFW", 100 is shown as 99 until audioFw has set "deletedSuccess". With no files
        // listed yet, the "unZipCab" stage shows 1%.
        try {
            if ("audioFW".equals(status)) {
                updateSysUploadTime(WebConstants.APPLICATION_DOWNLOAD_TIMEOUT_COUNT);
            } else {
                updateSysUploadTime(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT);
            }

            if (StringUtils.isNotEmpty(fileFileName)) {
                // Keys are the folder from completePath plus each name, the same form multiUpload
                // and ajaxAttachUpload register.
                if (!"audioFW".equals(status)) {
                    String path = completePath(status, contentsDto.getContentsId());
                    String[] fileNames = fileFileName.split(",");
                    for (String name : fileNames) {
                        if (isExistSameUploadCnt(path + name)) {
                            updateSameUploadCnt(path + name, WebConstants.FILE_WRITE);
                        }
                    }
                } else {
                    //コンテンツファイルリストが重複更新チェック＋プラス１
                    String contentsPath = completePath("audio", contentsDto.getContentsId());
                    if (isExistSameUploadCnt(contentsPath)) {
                        updateSameUploadCnt(contentsPath, WebConstants.FILE_READ);
                    }
                    //共有フォルダファイルリストが重複更新チェック＋プラス１
                    String sharePath = completePath("audioFW", contentsDto.getContentsId());
                    if (isExistSameUploadCnt(sharePath)) {
                        updateSameUploadCnt(sharePath, WebConstants.FILE_WRITE);
                    }
                }
            }

            Map<String, FileUploadStatus> fileUploadStatusMap = WebHelper.getUploadStatus();

            FileUploadStatus fStatus = fileUploadStatusMap.get(uploadNum);
            if (fStatus == null) {
                fStatus = new FileUploadStatus();
            }

            String currentFileName = "";
            Double uploadRate = Double.valueOf(0);
            // A status created just above has an empty file list and goes to the stage branch at
            // the end.
            if (fStatus.getUploadFileUrlList().size() != 0) {
                if (new BigDecimal(fStatus.getUploadRate())
                        .compareTo(new BigDecimal(Double.toString(100))) != 0) {
                    long readByte = 0;
                    String path = completePath(status, contentsDto.getContentsId());
                    DebugLogger.log("uploadProgess path:" + path);
                    List<String> fileList = fStatus.getUploadFileUrlList();
                    for (int i = 0; i < fileList.size(); i++) {
                        DebugLogger.log(fileList.get(i));
                        File file = new File(path + fileList.get(i));
                        if (file.exists()) {
                            readByte += file.length();
                            // The last existing file in list order becomes the current one, with
                            // its 1-based position as the file number.
                            currentFileName = fileList.get(i);
                            fStatus.setCurrentUploadFileNum(i + 1);
                        }
                    }
                    // Integer division happens before the cast: 1 of 3 bytes gives 33. A total of
                    // 0 throws ArithmeticException, and the answer is "1".
                    uploadRate = (double) (readByte * 100 / fStatus.getUploadTotalSize());
                    // 共有フォルダへの送信は一時ファイルの改名・削除が済んだ後（deletedSuccess）に完了とする
                    if ("audioFW".equals(status) && "deletedSuccess".equals(WebHelper.getUploadStatusProgress().get(uploadNum))) {
                        uploadRate = Double.valueOf(100);
                    }
                    fStatus.setUploadRate(Double.valueOf(format.format(uploadRate)));
                    fStatus.setReadTotalSize(readByte);
                    fStatus.setUploadTotalSize(fStatus.getUploadTotalSize());
                    fStatus.setTotalFileCount(fileList.size());
                    if (currentFileName.indexOf(WebConstants.FILE_PART_SUFFIX) >= 0) {
                        // Cuts the name at its last dot, which removes the part suffix from the
                        // displayed name.
                        currentFileName = currentFileName.substring(0, currentFileName.lastIndexOf("."));
                    }
                    if ("audioFW".equals(status)) {
                        fStatus.setCurrentUploadFileName(getText("M00006") + currentFileName);
                    } else {
                        fStatus.setCurrentUploadFileName(currentFileName);
                    }
                } else {
                    uploadRate = fStatus.getUploadRate();
                }

                // Also reached when the stored rate was already 100, using that stored value.
                if (uploadRate.doubleValue() == 100) {
                    Map<String, String> uploadStatusMap = WebHelper.getUploadStatusProgress();
                    String uploadStatus = String.valueOf(uploadStatusMap.get(uploadNum));
                    if ("audioFW".equals(status)) {
                        FileUploadStatus uploadCpt = new FileUploadStatus();
                        // A clone is stored, so the 99 or 100 set below changes only the object
                        // written to the page until the entries are removed.
                        uploadCpt = (FileUploadStatus) fStatus.clone();
                        fileUploadStatusMap.put(uploadNum, uploadCpt);
                        WebHelper.setUploadStatus(fileUploadStatusMap);
                        if ("deletedSuccess".equals(uploadStatus)) {
                            fStatus.setCurrentUploadFileName(getText("M00052"));
                            fStatus.setUploadRate(100.0);
                        } else {
                            fStatus.setUploadRate(99.0);
                        }
                        if (new BigDecimal(fStatus.getUploadRate())
                                .compareTo(new BigDecimal(Double.toString(100))) == 0) {
                            uploadStatusMap.remove(uploadNum);
                            WebHelper.setUploadStatusProgress(uploadStatusMap);
                            fileUploadStatusMap.remove(uploadNum);
                            WebHelper.setUploadStatus(fileUploadStatusMap);
                        }
                    } else {
                        fStatus.setCurrentUploadFileName(getText("M00052"));
                    }
                } else {
                    // Below 100 the updated status is written back for the next poll.
                    fileUploadStatusMap.put(uploadNum, fStatus);
                    WebHelper.setUploadStatus(fileUploadStatusMap);
                }
            } else {
                Map<String, String> uploadStatusMap = WebHelper.getUploadStatusProgress();
                String uploadStatus = uploadStatusMap.get(uploadNum);
                // Stage "unZipCab" is set by audioFw before its file list is saved.
                if ("unZipCab".equals(uploadStatus)) {
                    fStatus.setUploadRate(1.0);
                    fStatus.setCurrentUploadFileName(getText("M00008"));
                }
                fileUploadStatusMap.put(uploadNum, fStatus);
                WebHelper.setUploadStatus(fileUploadStatusMap);
            }
            outJson(fStatus);
        } catch (Exception e) {
            ErrorLogger.log(e, MessageType.ERROR, "", "");
            outJson("1");
        }
    }

    private String completePath(String status, String contentsId) {
        // Folder for a status, ending with a separator: "audio" gives the DSD folder, "multi" the
        // multi folder, "attach" the attachment folder, and anything else the share folder from
        // getAudioFolder. The id is taken from contentsDto.
        String path = "";
        if ("audio".equals(status)) {
            path = SystemConfig.getRootDir()
                    + File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator + contentsDto.getContentsId() + File.separator + WebConstants.FOLDER_NAME_AUDIO_DSD + File.separator;
        } else if ("multi".equals(status)) {
            path = SystemConfig.getRootDir()
                    + File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator + contentsDto.getContentsId() + File.separator + WebConstants.FOLDER_NAME_AUDIO_MULTI + File.separator;
        } else if ("attach".equals(status)) {
            path = SystemConfig.getRootDir()
                    + File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator + contentsDto.getContentsId() + File.separator + WebConstants.FOLDER_NAME_ATTACHMENT + File.separator;
        } else {
            path = getAudioFolder() + File.separator;
        }
        return path;
    }

	/**
	 * 重複アップロードの有無
	 */
	private boolean isExistSameUploadCnt(String key)
	{
		// Each counter helper in this class locks on WebHelper.class, so their reads and updates
		// of the shared maps do not interleave.
		synchronized (WebHelper.class) {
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
	}
	/**
	 * コマンドリストへ追加
	 * @param command
	 */
	private void updateCommandList(CommandListener command){
		// Appends the listener to this run's list, creating the list on first use, and stores the
		// map back.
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
		WebHelper.setCommandListenerMap(commandMap);
	}
	/**
	 * コマンドリスト中間のコマンド終端
	 */
	private void updateCommandExit(){
		 // Marks each listener of this run to exit and then drops the run's list; with no list,
		 // nothing happens.
		 DebugLogger.log("updateCommandExit uploadNum: "+uploadNum);
		 Map<String, List<CommandListener>> commandMap = WebHelper.getCommandListenerMap();
		 List<CommandListener> commandList = commandMap.get(uploadNum);
	     if(!CollectionUtils.isEmpty(commandList)) {
		    for (CommandListener cmd : commandList) {
		    	cmd.exit = true;
		    }
			commandMap.put(uploadNum, commandList);
			WebHelper.setCommandListenerMap(commandMap);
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
		// Removes this run's listener list and stores the map back.
		DebugLogger.log("removeCommandList uploadNum: "+uploadNum);
		 Map<String, List<CommandListener>> commandMap = WebHelper.getCommandListenerMap();
		 commandMap.remove(uploadNum);
		 WebHelper.setCommandListenerMap(commandMap);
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
		// Keeps one entry per run per key. An existing entry only has its time refreshed and keeps
		// its original operation, so a key first registered as a write stays a write. A new entry
		// is added with the given operation. Times have one-second resolution.
		synchronized (WebHelper.class) {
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
		    
			    // No entry for this run was found, so a new one is appended beside the other runs'
			    // entries.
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
	}
	/**
	 * オーディオファイルのキャンセルするため
	 * @param key
	 * @param isCancel
	 */
	private void updateSameUploadCanceled(String key,boolean isCancel)
	{
		// Flags this run's entry under the key; the map is stored back even when the key has no
		// list.
		synchronized (WebHelper.class) {
			 DebugLogger.log("updateSameUploadCanceled key:"+key+" isCancel: "+isCancel);
			 Map<String, List<AudioFile>> sameUploadCountMap = WebHelper.getSysSameFileUploadCnt();
			 List<AudioFile> fileList = sameUploadCountMap.get(key);
		     if(!CollectionUtils.isEmpty(fileList)) {
	    	    for (AudioFile audioFile : fileList) {
	               if(uploadNum.equals(audioFile.getUploadNum())) {
	            	  audioFile.setCanceled(isCancel);
	            	  break;
	               }
			     }
		     }
			     sameUploadCountMap.put(key, fileList);
			     WebHelper.setSysSameFileUploadCnt(sameUploadCountMap);
		}
	}
	
	
	
	/**
	 * 重複アップロードカウンターの消す
	 * @param key
	 */
	private void sameUploadCntRemove(String key)
	{
		// Removes this run's first entry under the key, drops the key when its list becomes empty,
		// and then calls WebHelper.clearTimeOutSameUploadCnt. An empty uploadNum removes nothing.
		synchronized (WebHelper.class) {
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
		    // A key whose list was null or emptied is removed from the map.
		    if(CollectionUtils.isEmpty(fileList)){
		    	sameUploadCountMap.remove(key);
		    }
		    DebugLogger.log("sameUploadCntRemove :Map:"+sameUploadCountMap);
		    WebHelper.setSysSameFileUploadCnt(sameUploadCountMap);
		    WebHelper.clearTimeOutSameUploadCnt();
		}
	}


	/**
	 * 同じ操作の重複アップロードを数え、タイムアウトしたものを削除する
	 * @return 重複アップロードがあればtrue
	 */
	private boolean countSameUploadCnt(String key,String operation,String status)
	{
		// Counts entries under the key with the given operation, pruning stale ones while
		// iterating: in "audio" mode an entry goes only when canceled and older than 5 seconds,
		// otherwise when older than 5 seconds. Example: writes aged 10 s and 2 s, neither
		// canceled: "audio" counts 2, while "other" drops the first and counts 1. This run's own
		// entries are counted too.
		synchronized (WebHelper.class) {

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
						  if(seconds>5&&file.isCanceled()){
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
	}


	
	/**
	 * 
	 * アップロード実行識別子の更新
	 * @param type
	 */
	private void updateSysUploadTime(String type)
	{
		// Refreshes this run's time in the given system map; a run without an entry is ignored.
		synchronized (WebHelper.class) {
			Map<String, AudioFile> sysUploadCountMap = WebHelper.getSysUploadDownCount(type);
			AudioFile audioFile = sysUploadCountMap.get(uploadNum);
			if(audioFile != null){
				audioFile.setLastUpdateTime(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
				sysUploadCountMap.put(uploadNum, audioFile);
			    DebugLogger.log("sysUploadCountMap:"+sysUploadCountMap+ " key:"+uploadNum+" value: "+audioFile.getOperation()+" lastUpdateTime:"+audioFile.getLastUpdateTime());
			    WebHelper.setSysUploadDownCount(type, sysUploadCountMap);
		    }
		}
	}
	/**
	 * アップロード実行識別子の生成
	 * @param type
	 * @param operation
	 */
	private void createSysUploadTime(String type,String operation)
	{
		// Creates this run's entry with its operation and time if absent; an existing entry is
		// kept unchanged, including its time.
		synchronized (WebHelper.class) {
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
	}
	
	/**
	 * アップロード実行識別子のキャンセル状態の更新
	 * @param type
	 * @param isCancel
	 */
	private void updateSysUploadCanceled(String type,boolean isCancel)
	{
		// Sets the canceled flag on this run's entry, which loadSysUploadDownCount requires before
		// it drops an "audio" entry.
		synchronized (WebHelper.class) {
			Map<String, AudioFile> sysUploadCountMap = WebHelper.getSysUploadDownCount(type);
			AudioFile audioFile = sysUploadCountMap.get(uploadNum);
			if(audioFile != null){
				audioFile.setCanceled(isCancel);
				sysUploadCountMap.put(uploadNum, audioFile);
				DebugLogger.log("updateSysUploadCanceled:"+sysUploadCountMap+ " key:"+uploadNum+" value: "+audioFile.getOperation()+" isCanceled:"+audioFile.isCanceled());
			    WebHelper.setSysUploadDownCount(type, sysUploadCountMap);
		    }
		}
	}
	
	/**
	 * アップロード実行識別子の削除
	 * @param type
	 */
	private void sysUploadDownCountRemove(String type)
	{
		// Drops this run's entry and then calls WebHelper.clearTimeOutSysUploadCnt for the same
		// map.
		synchronized (WebHelper.class) {
			Map<String, AudioFile> sysUploadCountMap = WebHelper.getSysUploadDownCount(type);
			sysUploadCountMap.remove(uploadNum);
			DebugLogger.log("sysUploadDownCountRemove Map:"+sysUploadCountMap+ " key:"+uploadNum);
			WebHelper.setSysUploadDownCount(type, sysUploadCountMap);
			WebHelper.clearTimeOutSysUploadCnt(type);
		}
	}
	
	/**
	 * 実行中のアップロード実行識別子の数を取得
	 * @param type
	 * @return
	 */
	private int loadSysUploadDownCount(String type){
		// Counts live runs in the given map except "attach" ones, pruning as it goes: "audio"
		// entries go only when canceled and older than 5 seconds, others when older than 5
		// seconds. Example: an "audio" run idle 30 s but not canceled still counts, while a
		// "multi" run idle 6 s is removed.
		synchronized (WebHelper.class) {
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
			    	 if(diffSeconds>5&&file.isCanceled()){
	       		        entries.remove();
					}else{
						// "attach" entries are kept in the map but do not count toward the limit.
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
	}
	
	
	/**
	 * 添付ファイルの削除
	 */
	public void deleteAttch() {
		// 削除日時
		String delTime;
		// 添付ファイルのパス
		String path = SystemConfig.getRootDir() + File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator
				+ contentsDto.getContentsId() + File.separator + WebConstants.FOLDER_NAME_ATTACHMENT + File.separator;

		// Deletes the comma-listed files from the attachment folder, or from the multi folder for
		// status "multi", and answers the deletion time. It answers "2" with names when another
		// run writes them, and "1" on error. For "multi", multiDataUpdate is set to that time, or
		// to null with an empty answer when the folder is left empty.
		if ("multi".equals(status)) {
			path = SystemConfig.getRootDir() + File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator
					+ contentsDto.getContentsId() + File.separator + WebConstants.FOLDER_NAME_AUDIO_MULTI + File.separator;
		}
        try {
        	// Names are checked for writers in the same folder this method chose above.
        	String errFileName = this.contentsUploadPcmCount(fileAttachFileName);
			if(!"0".equals(errFileName)){
				outputErrorLogContentsUploadCount(status);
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

			// The folder must pass checkPath and the id must be a direct child of the contents
			// folder, otherwise M00043 is thrown.
			if (FileUtil.checkPath(path) && isInContentsDir(contentsDto.getContentsId())) {
				
				// ファイルを削除
				for(String name :fName){
					// Each name must resolve inside the folder; empty names and names leading
					// outside are skipped without an error.
					if(StringUtils.isNotEmpty(name) && isInsideDir(path, path+name)){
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
				      // A null or empty listing after deletion means no multi data is left.
				      if(fileList==null||fileList.length==0){
					      delTime = "";
					      dto.setMultiDataUpdate(null);
				      }else{
					      dto.setMultiDataUpdate(delTime);
				      }
				      // Attachment deletions answer the time without updating the record.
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
		// Answers an array of [name, modified time, length] for each file, "0" when the folder is
		// missing or empty, and "1" on error. Names whose text from the last dot equals the backup
		// or part suffix are hidden, and this comparison is case-sensitive.
		try {
			// 添付ファイルのパス
			String path = SystemConfig.getRootDir() + File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator
					+ contentsDto.getContentsId() + File.separator + WebConstants.FOLDER_NAME_ATTACHMENT + File.separator;

			if ("multi".equals(status)) {
				path = SystemConfig.getRootDir() + File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator
						+ contentsDto.getContentsId() + File.separator + WebConstants.FOLDER_NAME_AUDIO_MULTI + File.separator;
			}
			DebugLogger.log("attachList:"+path);
			File file = new File(path);
			if (file.exists()) {
				File[] fileList = file.listFiles();
				// A null listing passes here, fails in the loop below and gives "1".
				if(fileList!=null&&fileList.length==0){
					outJson("0");
					return;
				}
				List<String[]> attachInfoList = new ArrayList<String[]>();
				List<File> beforeOrderList = new ArrayList<File>();
				for (File f : fileList) {
					// A name without a dot, or with only a leading one, is always listed.
					if(f.getName().indexOf(".")>0){
						String suffix = f.getName().substring(f.getName().lastIndexOf("."));
						/**
						 *  バックアップファイル、一時ファイルは表示されない 
						 * */
						if(!WebConstants.BACKUP_SUFFIX.equals(suffix)&&!WebConstants.FILE_PART_SUFFIX.equals(suffix)){
						   beforeOrderList.add(f);
						}
					}else{
						beforeOrderList.add(f);
					}
				}
				// For "multi", folders sort before files, then by String order of names, so "B"
				// comes before "a".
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
					String[] attachInfo = new String[3];
					attachInfo[0] = f.getName();
					// Times are formatted in the server's default time zone.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Calendar cal= Calendar.getInstance();
					cal.setTimeInMillis(f.lastModified());
					attachInfo[1] = sdf.format(cal.getTime());
					attachInfo[2] = String.valueOf(f.length());
					attachInfoList.add(attachInfo);
				}
				outJson(attachInfoList);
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
		String path = SystemConfig.getRootDir() + File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator
				+ contentsDto.getContentsId() + File.separator + WebConstants.FOLDER_NAME_AUDIO_DSD + File.separator;
		// Returns the text before the first dot of the first listed file that is not a part or
		// backup file: "Take1.dff" gives "Take1", and "a.b.dff" gives "a". A name without a dot,
		// or with only a leading one, is returned whole. Returns empty when the folder is missing
		// or has no such file.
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
					 if(!WebConstants.FILE_PART_SUFFIX.toLowerCase().equals(suffix)&&!WebConstants.BACKUP_SUFFIX.toLowerCase().equals(suffix)){
						 return vFile.getName().substring(0,vFile.getName().indexOf("."));
					 }	 
				 }else{
                    return vFile.getName();					 
				 }
			}
		}
		return "";
	}	

    /**
     * 下载Audio文件
     * 
     */
    public String download() {
        // Zips the named files of the DSD folder ("audioDown") or the multi folder ("multiDown")
        // into the response and returns "success" for the httpheader result. For "audioDown", the
        // requested names are replaced by each file whose name lacks "cab". Files must resolve
        // inside the folder, which must itself lie inside the contents folder; other files are
        // skipped. IOExceptions are logged, and the download counter is lowered in every case.
        String path = "";
        try {
            // UP/DOWN数をプラグ
            this.upDownmaxCountAdd(WebConstants.APPLICATION_DOWNLOAD_COUNT);
            String[] fileNames = audioFileFileName.split(",");
            if ("audioDown".equals(status)) {
                // AAフォルダのパス
                path = SystemConfig.getRootDir() + File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator + contentsDto.getContentsId() + File.separator + WebConstants.FOLDER_NAME_AUDIO_DSD + File.separator;
            } else if ("multiDown".equals(status)) {
                // 多文件ダウンロードフォルダ
                path = SystemConfig.getRootDir() + File.separator + WebConstants.FOLDER_NAME_CONTENTS + File.separator + contentsDto.getContentsId() + File.separator + WebConstants.FOLDER_NAME_AUDIO_MULTI + File.separator;
            }
            DebugLogger.log("download:" + path);
            List<File> files = new ArrayList<File>();

            // ダウンロード用のzipファイル名を取得その拡張子を.zipに変更
            String zipName = "";
            if (fileNames[0].indexOf(".") > 0) {
                // The archive name runs from the first requested name up to its first dot:
                // "Take1.dff" gives "Take1.zip". A name without such a dot leaves it empty.
                zipName = fileNames[0].substring(0, fileNames[0].indexOf(".")) + ".zip";
            }
            if ("audioDown".equals(status)) {
                File fileAudio = new File(path);
                File[] fiList = fileAudio.listFiles();
                List<String> nameList = new ArrayList<String>();
                // AAフォルダにファイルが存在しない場合
                if (fiList == null || fiList.length == 0) {
                } else {
                    // cab以外ファイルを検索
                    for (int i = 0; i < fiList.length; i++) {
                        // Matches "cab" anywhere in the name, case-sensitively, so "Cabinet.dff"
                        // is kept but "mycab.dff" is dropped.
                        if (fiList[i].getName().indexOf("cab") < 0) {
                            nameList.add(fiList[i].getName());
                        }
                    }
                    if (!CollectionUtils.isEmpty(nameList)) {
                        fileNames = new String[nameList.size()];
                        for (int i = 0; i < nameList.size(); i++) {
                            fileNames[i] = nameList.get(i);
                        }
                    }
                }
            }

            HttpServletResponse response = ServletActionContext.getResponse();

            // reset clears any buffered output and headers before the zip headers are set.
            response.reset();

            response.setContentType("application/zip");
            // The UTF-8 bytes are reread as ISO-8859-1, so the header carries the raw UTF-8 bytes
            // of the name.
            response.addHeader("Content-Disposition", "attachment;filename=" + new String(zipName.getBytes("utf-8"), "ISO8859-1"));

            OutputStream oOutput = response.getOutputStream();
            ZipOutputStream zos = new ZipOutputStream(oOutput);
            BufferedInputStream bis = null;
            try {
                int len;
                byte[] buf = new byte[8 * 1024];
                File baseDir = new File(path);
                boolean baseInContents = isInside(new File(SystemConfig.getRootDir() + File.separator + WebConstants.FOLDER_NAME_CONTENTS), baseDir);
                for (int i = 0; i < fileNames.length; i++) {
                    if (StringUtils.isNotEmpty(fileNames[i].trim())) {
                        File file = new File(path + fileNames[i]);
                        if (file.isFile() && baseInContents && isInside(baseDir, file)) {
                            // Entries use the bare file name, so the archive has no folders.
                            ZipEntry ze = new ZipEntry(file.getName());
                            zos.putNextEntry(ze);
                            bis = new BufferedInputStream(new FileInputStream(file));
                            while ((len = bis.read(buf)) > 0) {
                                zos.write(buf, 0, len);
                            }
                            bis.close();
                            zos.closeEntry();
                        }
                    }
                }
                oOutput.flush();
            } catch (Exception e) {
                ErrorLogger.log(e, MessageType.ERROR, "", "");
                DebugLogger.log("ダウンロードがキャンセルされました。");
                throw e;
            } finally {
                if (bis != null) {
                    bis.close();
                }
                if (zos != null) {
                    zos.close();
                }
                if (oOutput != null) {
                    oOutput.close();
                }
            }
        } catch (IOException ioe) {
            ErrorLogger.log(ioe, MessageType.ERROR, "", "");
            DebugLogger.log("ダウンロード失敗しました");

        } finally {
            // UP/DOWN数をマイナス
            this.upDownmaxCountMinus(WebConstants.APPLICATION_DOWNLOAD_COUNT);
        }

        return "success";

    }

    /**
     * 指定ファイルが基準フォルダ配下にあるかどうか
     * 
     * @param base 基準フォルダ
     * @param target 対象ファイル
     * @return 配下にある場合true
     * @throws IOException
     */
    private static boolean isInside(File base, File target) throws IOException {
        // Same canonical prefix test as isInsideDir, but an IOException propagates to the caller
        // instead of counting as outside.
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    /**
     * 操作ログへの登録
     * 
     * @param contentsId コンテンツID
     * @param message
     */
    public void operationLog(String contentsId, String message) {
        // Writes the client IP with the two texts; callers pass the M00023 text, not a raw id, as
        // the first argument.
        OperationLogger.log(WebHelper.getClientIp(), contentsId, message);
    }

    /**
     * @return the contentsDto
     */
    public ContentsDto getContentsDto() {
        return contentsDto;
    }

    /**
     * @param contentsDto the contentsDto to set
     */
    public void setContentsDto(ContentsDto contentsDto) {
        this.contentsDto = contentsDto;
    }

    /**
     * @return the file
     */
    public File getFile() {
        return file;
    }

    /**
     * @param file the file to set
     */
    public void setFile(File file) {
        this.file = file;
    }

    /**
     * @return the fileFileName
     */
    public String getFileFileName() {
        return fileFileName;
    }

    /**
     * @param fileFileName the fileFileName to set
     */
    public void setFileFileName(String fileFileName) {
        this.fileFileName = fileFileName;
    }

    /**
     * @return the fileFileContentType
     */
    public String getFileFileContentType() {
        return fileFileContentType;
    }

    /**
     * @param fileFileContentType the fileFileContentType to set
     */
    public void setFileFileContentType(String fileFileContentType) {
        this.fileFileContentType = fileFileContentType;
    }

    /**
     * @return the filePath
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * @param filePath the filePath to set
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * @return the audioFile
     */
    public File getAudioFile() {
        return audioFile;
    }

    /**
     * @param audioFile the audioFile to set
     */
    public void setAudioFile(File audioFile) {
        this.audioFile = audioFile;
    }

    /**
     * @return the audioFileFileName
     */
    public String getAudioFileFileName() {
        return audioFileFileName;
    }

    /**
     * @param audioFileFileName the audioFileFileName to set
     */
    public void setAudioFileFileName(String audioFileFileName) {
        this.audioFileFileName = audioFileFileName;
    }

    /**
     * @return the audioId
     */
    public String getAudioId() {
        return audioId;
    }

    /**
     * @param audioId the audioId to set
     */
    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    /**
     * @return the er
     */
    public String getEr() {
        return er;
    }

    /**
     * @param er the er to set
     */
    public void setEr(String er) {
        this.er = er;
    }

    /**
     * @return the er1
     */
    public String getEr1() {
        return er1;
    }

    /**
     * @param er1 the er1 to set
     */
    public void setEr1(String er1) {
        this.er1 = er1;
    }

    /**
     * @return the er2
     */
    public String getEr2() {
        return er2;
    }

    /**
     * @param er2 the er2 to set
     */
    public void setEr2(String er2) {
        this.er2 = er2;
    }

    /**
     * @return the er3
     */
    public String getEr3() {
        return er3;
    }

    /**
     * @param er3 the er3 to set
     */
    public void setEr3(String er3) {
        this.er3 = er3;
    }

    /**
     * @return the er4
     */
    public String getEr4() {
        return er4;
    }

    /**
     * @param er4 the er4 to set
     */
    public void setEr4(String er4) {
        this.er4 = er4;
    }

    /**
     * @return the er5
     */
    public String getEr5() {
        return er5;
    }

    /**
     * @param er5 the er5 to set
     */
    public void setEr5(String er5) {
        this.er5 = er5;
    }

    /**
     * @return the er6
     */
    public String getEr6() {
        return er6;
    }

    /**
     * @param er6 the er6 to set
     */
    public void setEr6(String er6) {
        this.er6 = er6;
    }

    /**
     * @return the audioClientList
     */
    public List<AudioClientDto> getAudioClientList() {
        return audioClientList;
    }

    /**
     * @param audioClientList the audioClientList to set
     */
    public void setAudioClientList(List<AudioClientDto> audioClientList) {
        this.audioClientList = audioClientList;
    }

    /**
     * @return the templateList
     */
    public List<AaTemplateDto> getTemplateList() {
        return templateList;
    }

    /**
     * @param templateList the templateList to set
     */
    public void setTemplateList(List<AaTemplateDto> templateList) {
        this.templateList = templateList;
    }

    /**
     * @return the isNewData
     */
    public String isNewData() {
        // Named like a boolean accessor but returns the text flag; getIsNewData returns the same
        // field.
        return isNewData;
    }

    /**
     * @param isNewData the isNewData to set
     */
    public void setNewData(String isNewData) {
        this.isNewData = isNewData;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return the audioKindMap
     */
    public Map<String, String> getAudioKindMap() {
        return audioKindMap;
    }

    /**
     * @param audioKindMap the audioKindMap to set
     */
    public void setAudioKindMap(Map<String, String> audioKindMap) {
        this.audioKindMap = audioKindMap;
    }

    /**
     * @return the authAccessMap
     */
    public Map<String, String> getAuthAccessMap() {
        return authAccessMap;
    }

    /**
     * @param authAccessMap the authAccessMap to set
     */
    public void setAuthAccessMap(Map<String, String> authAccessMap) {
        this.authAccessMap = authAccessMap;
    }

    /**
     * @return the metaMstId
     */
    public String getMetaMstId() {
        return metaMstId;
    }

    /**
     * @param metaMstId the metaMstId to set
     */
    public void setMetaMstId(String metaMstId) {
        this.metaMstId = metaMstId;
    }

    /**
     * @return the metaId
     */
    public String[] getMetaId() {
        return metaId;
    }

    /**
     * @param metaId the metaId to set
     */
    public void setMetaId(String[] metaId) {
        this.metaId = metaId;
    }

    /**
     * @return the metaValue
     */
    public String[] getMetaValue() {
        return metaValue;
    }

    /**
     * @param metaValue the metaValue to set
     */
    public void setMetaValue(String[] metaValue) {
        this.metaValue = metaValue;
    }

    /**
     * @return the isNewData
     */
    public String getIsNewData() {
        return isNewData;
    }

    /**
     * @param isNewData the isNewData to set
     */
    public void setIsNewData(String isNewData) {
        this.isNewData = isNewData;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return the errorMsgId
     */
    public String getErrorMsgId() {
        return errorMsgId;
    }

    /**
     * @param errorMsgId the errorMsgId to set
     */
    public void setErrorMsgId(String errorMsgId) {
        this.errorMsgId = errorMsgId;
    }

    /**
     * @return the er7
     */
    public String getEr7() {
        return er7;
    }

    /**
     * @param er7 to set
     */
    public void setEr7(String er7) {
        this.er7 = er7;
    }

    /**
     * @return the er8
     */
    public String getEr8() {
        return er8;
    }

    /**
     * @param er8 to set
     */
    public void setEr8(String er8) {
        this.er8 = er8;
    }

    /**
     * @return the fileAttach
     */
    public File getFileAttach() {
        return fileAttach;
    }

    /**
     * @param fileAttach to set
     */
    public void setFileAttach(File fileAttach) {
        this.fileAttach = fileAttach;
    }

    /**
     * @return the fileAttachFileName
     */
    public String getFileAttachFileName() {
        return fileAttachFileName;
    }

    /**
     * @param fileAttachFileName to set
     */
    public void setFileAttachFileName(String fileAttachFileName) {
        this.fileAttachFileName = fileAttachFileName;
    }

    /**
     * @return the er9
     */
    public String getEr9() {
        return er9;
    }

    /**
     * @param er9 to set
     */
    public void setEr9(String er9) {
        this.er9 = er9;
    }

    /**
     * @return the er10
     */
    public String getEr10() {
        return er10;
    }

    /**
     * @param er10 the er10 to set
     */
    public void setEr10(String er10) {
        this.er10 = er10;
    }

    /**
     * @return the er11
     */
    public String getEr11() {
        return er11;
    }

    /**
     * @param er11 the er11 to set
     */
    public void setEr11(String er11) {
        this.er11 = er11;
    }

    /**
     * @return the er12
     */
    public String getEr12() {
        return er12;
    }

    /**
     * @param er12 the er12 to set
     */
    public void setEr12(String er12) {
        this.er12 = er12;
    }

    /**
     * @return the er13
     */
    public String getEr13() {
        return er13;
    }

    /**
     * @param er13 the er13 to set
     */
    public void setEr13(String er13) {
        this.er13 = er13;
    }

    /**
     * @return the er14
     */
    public String getEr14() {
        return er14;
    }

    /**
     * @param er14 the er14 to set
     */
    public void setEr14(String er14) {
        this.er14 = er14;
    }

    /**
     * @return the er15
     */
    public String getEr15() {
        return er15;
    }

    /**
     * @param er15 the er15 to set
     */
    public void setEr15(String er15) {
        this.er15 = er15;
    }

    /**
     * @return the er16
     */
    public String getEr16() {
        return er16;
    }

    /**
     * @param er16 the er16 to set
     */
    public void setEr16(String er16) {
        this.er16 = er16;
    }

    /**
     * @return the uploadMax
     */
    public String getUploadMax() {
        return uploadMax;
    }

    /**
     * @param uploadMax the uploadMax to set
     */
    public void setUploadMax(String uploadMax) {
        this.uploadMax = uploadMax;
    }

    /**
     * @return the downloadMax
     */
    public String getDownloadMax() {
        return downloadMax;
    }

    /**
     * @param downloadMax the downloadMax to set
     */
    public void setDownloadMax(String downloadMax) {
        this.downloadMax = downloadMax;
    }

    /**
     * @return the existFlg
     */
    public String getExistFlg() {
        return existFlg;
    }

    /**
     * @param existFlg to set
     */
    public void setExistFlg(String existFlg) {
        this.existFlg = existFlg;
    }

    /**
     * @return the audioDownFileName
     */
    public String getAudioDownFileName() {
        return audioDownFileName;
    }

    /**
     * @param audioDownFileName to set
     */
    public void setAudioDownFileName(String audioDownFileName) {
        this.audioDownFileName = audioDownFileName;
    }

    /**
     * @return the multiFileName
     */
    public String getMultiFileName() {
        return multiFileName;
    }

    /**
     * @param multiFileName to set
     */
    public void setName(String multiFileName) {
        // A request parameter called name binds through this setter to multiFileName;
        // setMultiFileName sets the same field.
        this.multiFileName = multiFileName;
    }

    /**
     * @return the multiFile
     */
    public File[] getMultiFile() {
        return multiFile;
    }

    /**
     * @param multiFile to set
     */
    public void setMultiFile(File[] multiFile) {
        this.multiFile = multiFile;
    }

    /**
     * @return the userKind
     */
    public String getUserKind() {
        return userKind;
    }

    /**
     * @param userKind to set
     */
    public void setUserKind(String userKind) {
        this.userKind = userKind;
    }

    /**
     * @return the accessAuth
     */
    public String getAccessAuth() {
        return accessAuth;
    }

    /**
     * @param accessAuth to set
     */
    public void setAccessAuth(String accessAuth) {
        this.accessAuth = accessAuth;
    }

    /**
     * @return multiFileFileName
     */
    public String[] getMultiFileFileName() {
        return multiFileFileName;
    }

    /**
     * @param multiFileFileName to set
     */
    public void setMultiFileFileName(String[] multiFileFileName) {
        this.multiFileFileName = multiFileFileName;
    }

    /**
     * @return the thumbnail
     */
    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * @param thumbnail the thumbnail to set
     */
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * @param multiFileName to set
     */
    public void setMultiFileName(String multiFileName) {
        this.multiFileName = multiFileName;
    }

    /**
     * @return the aaWorkName
     */
    public String getAaWorkName() {
        return aaWorkName;
    }

    /**
     * @param aaWorkName the aaWorkName to set
     */
    public void setAaWorkName(String aaWorkName) {
        this.aaWorkName = aaWorkName;
    }

    /**
     * @return the aaFileName
     */
    public String getAaFileName() {
        return aaFileName;
    }

    /**
     * @param aaFileName the aaFileName to set
     */
    public void setAaFileName(String aaFileName) {
        this.aaFileName = aaFileName;
    }

    /**
     * @return the fileType
     */
    public String getFileType() {
        return fileType;
    }

    /**
     * @param fileType the fileType to set
     */
    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * @return the audioCilentName
     */
    public String getAudioCilentName() {
        return audioCilentName;
    }

    /**
     * @param audioCilentName the audioCilentName to set
     */
    public void setAudioCilentName(String audioCilentName) {
        this.audioCilentName = audioCilentName;
    }

    /**
     * @return the audioName
     */
    public String getAudioName() {
        return audioName;
    }

    /**
     * @param audioName the audioName to set
     */
    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    /**
     * @return the audioFoler
     */
    public String getAudioFoler() {
        return audioFoler;
    }

    /**
     * @param audioFoler the audioFoler to set
     */
    public void setAudioFoler(String audioFoler) {
        // getAudioFolder reads this value and returns an empty path when
        // FileUtil.checkSpecialCharacter flags it.
        this.audioFoler = audioFoler;
    }

    /**
     * @return the preAudioSuffix
     */
    public String getPreAudioSuffix() {
        return preAudioSuffix;
    }

    /**
     * @param preAudioSuffix the preAudioSuffix to set
     */
    public void setPreAudioSuffix(String preAudioSuffix) {
        this.preAudioSuffix = preAudioSuffix;
    }

    /**
     * @return the audioFileSuffix
     */
    public String getAudioFileSuffix() {
        return audioFileSuffix;
    }

    /**
     * @param audioFileSuffix the audioFileSuffix to set
     */
    public void setAudioFileSuffix(String audioFileSuffix) {
        this.audioFileSuffix = audioFileSuffix;
    }

    /**
     * @return the contentsDtoOld
     */
    public String getContentsDtoOld() {
        return contentsDtoOld;
    }

    /**
     * @param contentsDtoOld the contentsDtoOld to set
     */
    public void setContentsDtoOld(String contentsDtoOld) {
        // Receives the snapshot posted back from the page, for checkIsUpdateByOther.
        this.contentsDtoOld = contentsDtoOld;
    }

    /**
     * @return the templateDtoOld
     */
    public String getTemplateDtoOld() {
        return templateDtoOld;
    }

    /**
     * @param templateDtoOld the templateDtoOld to set
     */
    public void setTemplateDtoOld(String templateDtoOld) {
        this.templateDtoOld = templateDtoOld;
    }

    /**
     * @return the m00002
     */
    public String getM00002() {
        return m00002;
    }

    /**
     * @param m00002 the m00002 to set
     */
    public void setM00002(String m00002) {
        this.m00002 = m00002;
    }

    /**
     * @return the thumbnailOld
     */
    public String getThumbnailOld() {
        return thumbnailOld;
    }

    /**
     * @param thumbnailOld the thumbnailOld to set
     */
    public void setThumbnailOld(String thumbnailOld) {
        this.thumbnailOld = thumbnailOld;
    }

    /**
     * @return the dsdTimeOld
     */
    public String getDsdTimeOld() {
        return dsdTimeOld;
    }

    /**
     * @param dsdTimeOld the dsdTimeOld to set
     */
    public void setDsdTimeOld(String dsdTimeOld) {
        this.dsdTimeOld = dsdTimeOld;
    }

    /**
     * @return the contentsMetaDto
     */
    public ContentsMetaDto getContentsMetaDto() {
        return contentsMetaDto;
    }

    /**
     * @param contentsMetaDto the contentsMetaDto to set
     */
    public void setContentsMetaDto(ContentsMetaDto contentsMetaDto) {
        this.contentsMetaDto = contentsMetaDto;
    }

    /**
     * @return the fisOld
     */
    public List<String> getFisOld() {
        // Returns the live list, so changes by a caller alter what deleteDFile and deleteShareCab
        // compare against.
        return fisOld;
    }

    /**
     * @param fisOld the fisOld to set
     */
    public void setFisOld(List<String> fisOld) {
        this.fisOld = fisOld;
    }

    /**
     * @return the uploadNum
     */
    public String getUploadNum() {
        return uploadNum;
    }

    /**
     * @param uploadNum the uploadNum to set
     */
    public void setUploadNum(String uploadNum) {
        // Run key used by the progress, stage, listener and counter maps.
        this.uploadNum = uploadNum;
    }

    /**
     * @return the fSizeOld
     */
    public List<Long> getfSizeOld() {
        return fSizeOld;
    }

    /**
     * @param fSizeOld the fSizeOld to set
     */
    public void setfSizeOld(List<Long> fSizeOld) {
        this.fSizeOld = fSizeOld;
    }

    /**
     * @return the isCabExistFlg
     */
    public boolean isCabExistFlg() {
        // Flag read by audioReturnFile; audioFw resets it after its cleanup.
        return isCabExistFlg;
    }

    /**
     * @param isCabExistFlg the isCabExistFlg to set
     */
    public void setCabExistFlg(boolean isCabExistFlg) {
        this.isCabExistFlg = isCabExistFlg;
    }

    /**
     * @return the operator
     */
    public String getOperator() {
        return operator;
    }

    /**
     * @param operator the operator to set
     */
    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * @return the fileSize
     */
    public String getFileSize() {
        return fileSize;
    }

    /**
     * @param fileSize the fileSize to set
     */
    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * @return the dataChanged
     */
    public String getDataChanged() {
        return dataChanged;
    }

    /**
     * @param dataChanged the dataChanged to set
     */
    public void setDataChanged(String dataChanged) {
        this.dataChanged = dataChanged;
    }

    /**
     * @return the chunk
     */
    public String getChunk() {
        return chunk;
    }

    /**
     * @param chunk the chunk to set
     */
    public void setChunk(String chunk) {
        // Compared as text with "0" and parsed with Integer.valueOf, so the value must be a plain
        // decimal number.
        this.chunk = chunk;
    }

    /**
     * @return the chunks
     */
    public String getChunks() {
        return chunks;
    }

    /**
     * @param chunks the chunks to set
     */
    public void setChunks(String chunks) {
        this.chunks = chunks;
    }

    /**
     * @return the size
     */
    public String getSize() {
        return size;
    }

    /**
     * @param size the size to set
     */
    public void setSize(String size) {
        // Parsed with Long.valueOf in ajaxAttachUpload; non-numeric text ends in the "3" response.
        this.size = size;
    }

    /**
     * @return the er99
     */
    public String getEr99() {
        return er99;
    }

    /**
     * @param er99 the er99 to set
     */
    public void setEr99(String er99) {
        this.er99 = er99;
    }

    /**
     * @return the fileSizeOneByOne
     */
    public String getFileSizeOneByOne() {
        return fileSizeOneByOne;
    }

    /**
     * @param fileSizeOneByOne the fileSizeOneByOne to set
     */
    public void setFileSizeOneByOne(String fileSizeOneByOne) {
        // Comma list parsed into longs in multiUpload, in the same order as multiFileName.
        this.fileSizeOneByOne = fileSizeOneByOne;
    }

    /**
     * @return the er17
     */
    public String getEr17() {
        return er17;
    }

    /**
     * @param er17 the er17 to set
     */
    public void setEr17(String er17) {
        this.er17 = er17;
    }

    /**
     * @return the er18
     */
    public String getEr18() {
        return er18;
    }

    /**
     * @param er18 the er18 to set
     */
    public void setEr18(String er18) {
        this.er18 = er18;
    }

}
