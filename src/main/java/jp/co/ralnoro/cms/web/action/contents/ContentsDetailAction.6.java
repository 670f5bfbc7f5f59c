package jp.co.ralnoro.cms.web.action.contents;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.Random;
import javax.servlet.http.HttpServletResponse;
import jp.co.ralnoro.cms.bizshare.dto.ContentsDto;
import jp.co.ralnoro.cms.bizshare.service.ContentsService;
import jp.co.ralnoro.cms.core.def.MessageType;
import jp.co.ralnoro.cms.core.def.SystemConfig;
import jp.co.ralnoro.cms.core.logger.DebugLogger;
import jp.co.ralnoro.cms.core.util.DateUtils;
import jp.co.ralnoro.cms.web.def.base.BaseAction;
import jp.co.ralnoro.cms.web.dto.contents.FileUploadStatus;
import jp.co.ralnoro.cms.web.helper.WebHelper;
import jp.co.ralnoro.cms.web.util.FileUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.springframework.beans.factory.annotation.Autowired;

@Results({
    @Result(name = "audioPreview", location = "/contents/audioPreview.jsp")
})
public class ContentsDetailAction extends BaseAction {

    private final DecimalFormat format = new DecimalFormat("#00.0");

    @Autowired
    private ContentsService contentsService;

    private ContentsDto contentsDto = new ContentsDto();

    private String uploadNum;

    /**
     * ファイル.
     */
    private File file;

    /**
     * アップロードファイルName.
     */
    private String fileFileName;

    /**
     * アップロードファイルfileAttachFileName.
     */
    private String fileAttachFileName;

    /**
     * アップロードファイル更新日時.
     */
    private String dsdTimeOld;
    private String status;

    private boolean attachFileSizeCheck(String path) throws Exception {
        String result = FileUtil.uploadSizeCheck(
                "attach",
                contentsDto.getContentsId(),
                fileFileName + ".audioTemp",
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
            sigleReturnFile(path, fileFileName);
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
    private void sigleReturnFile(String path, String fileName) throws Exception {
        //一時ファイルを削除する
        FileUtil.delFileSpecified(path, fileName + ".audioTemp");
        //タグ情報一時ファイルを元の名前に変更する
        FileUtil.reNameFile(path, fileName, "error");
    }

    /**
     * tmpファイル名変更、元ファイルを残す
     *
     * @param path
     * @param fileName
     */
    private void sigleReNameSuccessFile(String path, String fileName) throws Exception {
        FileUtil.reNameFile(path, fileName, "before");
        //一時ファイルの名前を変更する
        if (FileUtil.reNameFileSpecified(path, fileName + ".audioTemp", fileName)) {
            // 	元ファイルを削除する。
            FileUtil.deleBakOrFile(path, fileName, "success");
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
        Random rm = new Random();
        // 获得随机数
        double pross = (1 + rm.nextDouble()) * Math.pow(10, 6);
        // 将获得的获得随机数转化为字符串
        String fixLenthString = String.valueOf(pross);
        // 返回固定的长度的随机数
        String rString = fixLenthString.substring(1, 7);
        return DateUtils.getCurrentDate("yyyyMMddHHmmss") + "_"
                + rString;
    }

    /**
     * サムネイル更新日を取得
     *
     * @return File
     */
    public File getThumbnailUpdateDate() {
        File maxFile = null;
        String path = SystemConfig.getRootDir()
                + "\\contents\\" + contentsDto.getContentsId() + "\\thumbnail\\";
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
        try {
            String path = SystemConfig.getRootDir() + "\\contents\\"
                    + contentsDto.getContentsId() + "\\audio_dsd";
            File file = new File(path);
            File[] fileArray = file.listFiles();
            String filename = "";
            if (fileArray != null && fileArray.length > 0) {
                for (File file2 : fileArray) {
                    if (file2.getName().toLowerCase().indexOf(".cab") < 0
                            && file2.getName().toLowerCase().indexOf((".audioTemp").toLowerCase()) < 0
                            && file2.getName().toLowerCase().indexOf((".audioBak").toLowerCase()) < 0) {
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
            jp.co.ralnoro.cms.core.logger.ErrorLogger.log(ex, MessageType.ERROR, "", "");
            outJson("1");
        }
    }

    /**
     * ファイルダウンロード．
     *
     * @return
     */
    public String download2() {
        try {
            String path = "";
            String dir = "";
            if ("audioDown".equals(status)) {
                upDownmaxCountAdd("application_download_count");
                dir = SystemConfig.getRootDir() + "\\contents\\"
                        + contentsDto.getContentsId() + "\\audio_dsd\\";
            } else if ("multi".equals(status)) {
                upDownmaxCountAdd("application_download_count");
                dir = SystemConfig.getRootDir() + "\\contents\\"
                        + contentsDto.getContentsId() + "\\audio_multi\\";
            } else {
                dir = SystemConfig.getRootDir() + "\\contents\\"
                        + contentsDto.getContentsId() + "\\attachment\\";
            }
            path = dir + fileAttachFileName;
            DebugLogger.log("download2:" + path);
            if (!isInsideDir(SystemConfig.getRootDir() + "\\contents\\", dir)
                    || !isInsideDir(dir, path)) {
                throw new IOException("invalid download path: " + path);
            }
            HttpServletResponse response = ServletActionContext.getResponse();
            BufferedOutputStream toClient = null;
            BufferedInputStream fis = null;
            try {
                File file = new File(path);
                response.reset();
                String filenameString = URLEncoder.encode(fileAttachFileName, "UTF-8");
                filenameString = StringUtils.replace(filenameString, "+", "%20");
                response.setContentType("application/octet-stream");
                response.addHeader("Content-Disposition", "attachment;filename=" + filenameString);
                response.addHeader("Content-Length", "" + file.length());
                toClient = new BufferedOutputStream(response.getOutputStream());
                fis = new BufferedInputStream(new FileInputStream(path));
                byte[] buffer = new byte[3072];
                int length = 0;
                while ((length = fis.read(buffer)) != -1) {
                    toClient.write(buffer, 0, length);
                }
                toClient.flush();
            } catch (IOException ex) {
                jp.co.ralnoro.cms.core.logger.ErrorLogger.log(ex, MessageType.ERROR, "", "");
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
                    jp.co.ralnoro.cms.core.logger.ErrorLogger.log(e, MessageType.ERROR, "", "");
                    DebugLogger.log("ダウンロード時にエラーが発生しました。");
                }
            }
        } catch (Exception ec) {
            jp.co.ralnoro.cms.core.logger.ErrorLogger.log(ec, MessageType.ERROR, "", "");
            return null;
        } finally {
            if (StringUtils.isNotEmpty(status)) {
                upDownmaxCountMinus("application_download_count");
            }
        }
        return null;
    }

    /**
     * プログレス情報取得.(試聴オーディオ)
     */
    public void uploadProgessAudio() {
        try {
            updateSysUploadTime("application_upload_timeout_count");

            //コンテンツファイルリストが重複更新チェック＋プラス１
            String contentsPath = completePath("audio", contentsDto.getContentsId());
            if (isExistSameUploadCnt(contentsPath)) {
                updateSameUploadCnt(contentsPath, "W");
            }
            //共有フォルダファイルリストが重複更新チェック＋プラス１
            String sharePath = completePath("audioFW", contentsDto.getContentsId());
            if (isExistSameUploadCnt(sharePath)) {
                updateSameUploadCnt(sharePath, "R");
            }

            Map<String, FileUploadStatus> fileUploadStatusMap = WebHelper.getUploadStatus();
            FileUploadStatus fStatus = fileUploadStatusMap.get(uploadNum);
            String currentFileName = "";
            if (fStatus != null && fStatus.getUploadFileUrlList().size() != 0) {
                String path = "";
                long readByte = 0;
                path = SystemConfig.getRootDir()
                        + "\\contents\\" + contentsDto.getContentsId() + "\\audio_dsd\\";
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
                    currentFileName = (String) getText("M00003");
                } else if ("toCab".equals(uploadStatus)) {
                    currentFileName = (String) getText("M00004");
                } else if ("toUpdateTime".equals(uploadStatus)) {
                    currentFileName = (String) getText("M00005");
                } else {
                    currentFileName = (String) getText("M00002");
                }
                // ファイル転送分は全体の80%として計算する
                Double uploadRate = (double) (readByte * 80 / fStatus.getUploadTotalSize());
                fStatus.setCurrentUploadFileName(currentFileName);
                if (StringUtils.isNotEmpty(uploadStatus) && !"null".equals(uploadStatus)) {
                    double uploadRate1 = fStatus.getUploadRate();
                    if (new BigDecimal(uploadRate1)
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
                    Double asfRate = (Double) asfUploadMap.get(uploadNum);
                    DebugLogger.log("uploadProgessAudio asf uploadRate:" + asfRate);
                    if (asfRate == null) {
                        fStatus.setUploadRate(uploadRate);
                    } else {
                        fStatus.setUploadRate((new BigDecimal(Double.toString(80))
                                .add(new BigDecimal(Double.toString(asfRate.doubleValue())))).doubleValue());
                    }
                    if (new BigDecimal(uploadRate.doubleValue())
                            .compareTo(new BigDecimal(Double.toString(90))) >= 0) {
                        fStatus.setUploadRate(90.0);
                    }
                } else if ("toCab".equals(uploadStatus)) {
                    if (new BigDecimal(uploadRate.doubleValue())
                            .compareTo(new BigDecimal(Double.toString(95))) >= 0) {
                        fStatus.setUploadRate(95.0);
                    } else {
                        fStatus.setUploadRate(new BigDecimal(Double.toString(uploadRate.doubleValue()))
                                .add(new BigDecimal(Double.toString(1))).setScale(0,
                                        BigDecimal.ROUND_HALF_UP).doubleValue());
                    }
                } else if ("toUpdateTime".equals(uploadStatus)) {
                    //更新日付一致チェック
                    //更新日付を取得し
                    ContentsDto cDto = contentsService.getContentsInfoById(contentsDto.getContentsId());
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
                        fStatus.setStatus(cDto.getAudioDataUpdate());
                        fStatus.setUploadRate(100.0);
                    }
                }
                fileUploadStatusMap.put(uploadNum, fStatus);
                WebHelper.setUploadStatus(fileUploadStatusMap);
                if (new BigDecimal(fStatus.getUploadRate()).compareTo(new BigDecimal(Double.toString(100))) == 0) {

                    // 完了メッセージを設定し、進捗情報を破棄する
                    fStatus.setCurrentUploadFileName((String) getText("M00052"));

                    uploadStatusMap.remove(uploadNum);
                    WebHelper.setUploadStatusProgress(uploadStatusMap);
                    fileUploadStatusMap.remove(uploadNum);
                    WebHelper.setUploadStatus(fileUploadStatusMap);
                    Map<String, Double> asfUploadMap1 = WebHelper.getAsfUploadStatus();
                    asfUploadMap1.remove(uploadNum);
                    WebHelper.setAsfUploadStatus(asfUploadMap1);
                }
            }
            outJson(fStatus);
        } catch (Exception e) {
            jp.co.ralnoro.cms.core.logger.ErrorLogger.log(e, MessageType.ERROR, "", "");
            outJson("1");
        }
    }

    /**
     * プログレス情報取得.
     */
    public void uploadProgess() {
        try {
            if ("audioFW".equals(status)) {
                updateSysUploadTime("application_download_timeout_count");
            } else {
                updateSysUploadTime("application_upload_timeout_count");
            }

            if (StringUtils.isNotEmpty(fileFileName)) {
                if (!"audioFW".equals(status)) {
                    String path = completePath(status, contentsDto.getContentsId());
                    String[] fileNames = fileFileName.split(",");
                    for (String name : fileNames) {
                        if (isExistSameUploadCnt(path + name)) {
                            updateSameUploadCnt(path + name, "W");
                        }
                    }
                } else {
                    //コンテンツファイルリストが重複更新チェック＋プラス１
                    String contentsPath = completePath("audio", contentsDto.getContentsId());
                    if (isExistSameUploadCnt(contentsPath)) {
                        updateSameUploadCnt(contentsPath, "R");
                    }
                    //共有フォルダファイルリストが重複更新チェック＋プラス１
                    String sharePath = completePath("audioFW", contentsDto.getContentsId());
                    if (isExistSameUploadCnt(sharePath)) {
                        updateSameUploadCnt(sharePath, "W");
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
                            currentFileName = fileList.get(i);
                            fStatus.setCurrentUploadFileNum(i + 1);
                        }
                    }
                    uploadRate = (double) (readByte * 100 / fStatus.getUploadTotalSize());
                    fStatus.setUploadRate(Double.valueOf(format.format(uploadRate)));
                    fStatus.setReadTotalSize(readByte);
                    fStatus.setUploadTotalSize(fStatus.getUploadTotalSize());
                    fStatus.setTotalFileCount(fileList.size());
                    if (currentFileName.indexOf(".audioTemp") >= 0) {
                        currentFileName = currentFileName.substring(0, currentFileName.lastIndexOf("."));
                    }
                    if ("audioFW".equals(status)) {
                        fStatus.setCurrentUploadFileName((String)getText("M00006") + currentFileName);
                    } else {
                        fStatus.setCurrentUploadFileName(currentFileName);
                    }
                } else {
                    uploadRate = fStatus.getUploadRate();
                }

                if (uploadRate.doubleValue() == 100) {
                    Map<String, String> uploadStatusMap = WebHelper.getUploadStatusProgress();
                    String uploadStatus = String.valueOf(uploadStatusMap.get(uploadNum));
                    if ("audioFW".equals(status)) {
                        FileUploadStatus uploadCpt = new FileUploadStatus();
                        uploadCpt = (FileUploadStatus) fStatus.clone();
                        fileUploadStatusMap.put(uploadNum, uploadCpt);
                        WebHelper.setUploadStatus(fileUploadStatusMap);
                        if ("deletedSuccess".equals(uploadStatus)) {
                            fStatus.setCurrentUploadFileName((String)getText("M00052"));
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
                        fStatus.setCurrentUploadFileName((String)getText("M00052"));
                    }
                } else {
                    fileUploadStatusMap.put(uploadNum, fStatus);
                    WebHelper.setUploadStatus(fileUploadStatusMap);
                }
            } else {
                Map<String, String> uploadStatusMap = WebHelper.getUploadStatusProgress();
                String uploadStatus = uploadStatusMap.get(uploadNum);
                if ("unZipCab".equals(uploadStatus)) {
                    fStatus.setUploadRate(1.0);
                    fStatus.setCurrentUploadFileName((String) getText("M00008"));
                }
                fileUploadStatusMap.put(uploadNum, fStatus);
                WebHelper.setUploadStatus(fileUploadStatusMap);
            }
            outJson(fStatus);
        } catch (Exception e) {
            jp.co.ralnoro.cms.core.logger.ErrorLogger.log(e, MessageType.ERROR, "", "");
            outJson("1");
        }
    }

    private static boolean isInsideDir(String baseDir, String path) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    private String completePath(String status, String contentsId) {
        String path = "";
        if ("audio".equals(status)) {
            path = SystemConfig.getRootDir()
                    + "\\contents\\" + contentsDto.getContentsId() + "\\audio_dsd\\";
        } else if ("multi".equals(status)) {
            path = SystemConfig.getRootDir()
                    + "\\contents\\" + contentsDto.getContentsId() + "\\audio_multi\\";
        } else if ("attach".equals(status)) {
            path = SystemConfig.getRootDir()
                    + "\\contents\\" + contentsDto.getContentsId() + "\\attachment\\";
        } else {
            path = getAudioFolder() + "\\";
        }
        return path;
    }
}
