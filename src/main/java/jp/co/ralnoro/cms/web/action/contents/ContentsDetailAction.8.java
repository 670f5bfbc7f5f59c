package jp.co.ralnoro.cms.web.action.contents;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpServletResponse;

import jp.co.ralnoro.cms.bizshare.dto.AaTemplateDto;
import jp.co.ralnoro.cms.bizshare.dto.AudioClientDto;
import jp.co.ralnoro.cms.bizshare.dto.ContentsDto;
import jp.co.ralnoro.cms.bizshare.dto.ContentsMetaDto;
import jp.co.ralnoro.cms.core.def.MessageType;
import jp.co.ralnoro.cms.core.def.SystemConfig;
import jp.co.ralnoro.cms.core.logger.DebugLogger;
import jp.co.ralnoro.cms.core.logger.ErrorLogger;
import jp.co.ralnoro.cms.core.logger.OperationLogger;
import jp.co.ralnoro.cms.web.def.base.BaseAction;
import jp.co.ralnoro.cms.web.helper.WebHelper;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.springframework.util.CollectionUtils;

/**
 * コンテンツ登録の画面Action
 * 
 */
@Results(value = { @Result(name = "audioPreview", location = "/contents/audioPreview.jsp") })
public class ContentsDetailAction extends BaseAction {

    private ContentsDto contentsDto = new ContentsDto();

    /** 储存要更新的元数据 */
    private ContentsMetaDto contentsMetaDto;

    private String isNewData = "true";

    private String uploadNum;

    private File file;

    private String fileFileName;

    private String fileFileContentType;

    // 追加項目
    /** 音頻文件的存放路径 */
    private String filePath;

    /** 画面メッセージ */
    private String message = "";

    /** 音頻文件 */
    private File audioFile;

    /** 音頻文件名 */
    private String audioFileFileName;

    /** 封面文件 */
    private File fileAttach;

    /** 封面文件名 */
    private String fileAttachFileName;

    /** 音頻id */
    private String audioId;

    /** 下载的压缩文件名 */
    private String audioDownFileName;

    private String multiFileName;

    private File[] multiFile;

    private String[] multiFileFileName;

    /** 作成音頻関連のリスト */
    private List<AudioClientDto> audioClientList;

    /** テーマ関連のリスト */
    private List<AaTemplateDto> templateList;

    /** 音声種別のMap */
    private Map<String, String> audioKindMap;

    /** ユーザのアクセス権のMap */
    private Map<String, String> authAccessMap;

    /** メタ */
    private String metaMstId;

    private String[] metaId;
    private String[] metaValue;

    private String userKind;
    private String accessAuth;

    private String thumbnail;

    // アップロード音頻のImport

    /** 作成音頻名 */
    private String aaWorkName;

    /** 音頻のファイル名 */
    private String aaFileName;

    /** 音頻のファイル形式 */
    private String fileType;

    /** クライアント名 */
    private String audioCilentName;

    /** アップロードされるファイル名 */
    private String audioName;

    /** 音頻のフォルダ */
    private String audioFoler;

    /** プレビュー音頻の接尾辞 */
    private String preAudioSuffix;

    /** 音頻ファイルの接尾辞 */
    private String audioFileSuffix;

    /** 情報変更なら、元のコンテンツ情報 **/
    private String contentsDtoOld;
    /** 情報変更なら、元の音声情報 **/
    private String templateDtoOld;
    /** 元のサムネイル更新があるかどうかチェック **/
    private String thumbnailOld;
    /** 元のDSDの時間 **/
    private String dsdTimeOld;
    /** 元の多文件 **/
    private String m00002;
    /** アップロード上限 */
    private String uploadMax;
    /** ダウンロード上限 */
    private String downloadMax;
    /** キューにファイルが存在するかどうか事前にチェック */
    private String existFlg;
    private List<String> fisOld = new ArrayList<String>();
    private List<Long> fSizeOld = new ArrayList<Long>();

    // cab存在チェックユティール
    private boolean isCabExistFlg = false;

    // 操作名を取得する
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

    /**
     * 下载Audio文件
     * 
     */
    public String download() {
        String path = "";
        try {
            // UP/DOWN数をプラグ
            this.upDownmaxCountAdd("application_download_count");
            String[] fileNames = audioFileFileName.split(",");
            if ("audioDown".equals(status)) {
                // AAフォルダのパス
                path = SystemConfig.getRootDir() + "\\" + "contents" + "\\" + contentsDto.getContentsId() + "\\" + "audio_dsd" + "\\";
            } else if ("multiDown".equals(status)) {
                // 多文件ダウンロードフォルダ
                path = SystemConfig.getRootDir() + "\\" + "contents" + "\\" + contentsDto.getContentsId() + "\\" + "audio_multi" + "\\";
            }
            DebugLogger.log("download:" + path);
            List<File> files = new ArrayList<File>();

            // ダウンロード用のzipファイル名を取得その拡張子を.zipに変更
            String zipName = "";
            if (fileNames[0].indexOf(".") > 0) {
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

            response.reset();

            response.setContentType("application/zip");
            response.addHeader("Content-Disposition", "attachment;filename=" + new String(zipName.getBytes("utf-8"), "ISO8859-1"));

            OutputStream oOutput = response.getOutputStream();
            ZipOutputStream zos = new ZipOutputStream(oOutput);
            BufferedInputStream bis = null;
            try {
                int len;
                byte[] buf = new byte[8 * 1024];
                File baseDir = new File(path);
                boolean baseInContents = isInside(new File(SystemConfig.getRootDir() + "\\" + "contents"), baseDir);
                for (int i = 0; i < fileNames.length; i++) {
                    if (StringUtils.isNotEmpty(fileNames[i].trim())) {
                        File file = new File(path + fileNames[i]);
                        if (file.isFile() && baseInContents && isInside(baseDir, file)) {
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
            this.upDownmaxCountMinus("application_download_count");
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
