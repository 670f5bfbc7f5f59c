/*
 * Static helpers that reach the current Struts2 request, its HTTP session and the servlet context
 * through ServletActionContext. Servlet-context attributes hold maps and lists shared by every
 * user: IP counts, same-file upload lists, temporary file lists, upload/download count maps and
 * command listeners. Session attributes hold the logged-in user and the per-user upload progress
 * maps. Each getter returns a new empty collection when there is no context or session or the
 * attribute is absent, and that new collection is not stored, so a caller must pass it to the
 * matching setter to keep it. The cleanup methods drop AudioFile entries whose last update time is
 * more than 5 seconds old and write the map back. All setters and cleanups are static synchronized
 * and therefore share the WebHelper class lock; the getters take no lock.
 */
package jp.co.ralnoro.cms.web.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import jp.co.ralnoro.cms.bizshare.dto.UserDto;
import jp.co.ralnoro.cms.core.logger.DebugLogger;
import jp.co.ralnoro.cms.core.util.DateUtils;
import jp.co.ralnoro.cms.web.def.WebConstants;
import jp.co.ralnoro.cms.web.dto.contents.AudioFile;
import jp.co.ralnoro.cms.web.dto.contents.FileUploadStatus;
import jp.co.ralnoro.cms.web.util.CommandListener;
import jp.co.ralnoro.cms.web.util.FileUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;

public class WebHelper {

    /**
     * 获取HttpServletRequest
     *
     * @return HttpServletRequest
     */
    public static HttpServletRequest getRequest() {
        // Returns the request bound to the current action thread; getSession treats a null here as
        // having no request.
        return ServletActionContext.getRequest();
    }

    public static ServletContext getContext() {
        return ServletActionContext.getServletContext();
    }

    public static String getCurPageId() {
        return null;
    }

    /**
     * 获取HttpSession
     *
     * @return HttpSession
     */
    public static HttpSession getSession() {
        // Without a current request there is no session and null is returned.
        HttpServletRequest request = getRequest();
        if (request == null) {
            return null;
        }
        // Passing true creates a session when none exists, so with a request present the result is
        // never null.
        return request.getSession(true);
    }

    public static String getClientIp() {
        // Has no null check, so it may only be called while an action request is in progress.
        return getRequest().getRemoteAddr();
    }

    public static synchronized void setUploadOrDownCount(String name, String cnt) {

        // Integer.valueOf throws NumberFormatException on a null or non-numeric count; a negative
        // count is stored as "0", so "-3" is saved as "0" and "7" is saved as "7".
        int num = Integer.valueOf(cnt);
        if (num < 0) {
            cnt = "0";
        }

        // The count is kept as a String attribute under the caller-supplied name, the same name
        // getUploadOrDownCount reads.
        getContext().setAttribute(name, cnt);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Integer> getIpAddress() {
        Map<String, Integer> ipAddressMap = null;

        if (getContext() == null) {
            ipAddressMap = new HashMap<String, Integer>();
        } else {
            // Unchecked cast: the attribute must hold a Map of String to Integer, or later reads
            // of it fail with ClassCastException.
            ipAddressMap = (Map<String, Integer>) getContext().getAttribute(WebConstants.APPLICATION_IP_ADDRESS);

            if (ipAddressMap == null) {
                ipAddressMap = new HashMap<String, Integer>();
            }
        }

        return ipAddressMap;
    }

    public static synchronized void setIpAddress(Map<String, Integer> ipAddressMap) {
        getContext().setAttribute(WebConstants.APPLICATION_IP_ADDRESS, ipAddressMap);
    }

    /**
     * 获取map
     */
    @SuppressWarnings("unchecked")
    public static Map<String, List<AudioFile>> getSysSameFileUploadCnt() {
        Map<String, List<AudioFile>> sysSameFileUploadCntMap = null;

        if (getContext() == null) {
            sysSameFileUploadCntMap = new HashMap<String, List<AudioFile>>();
        } else {
            // Keys map to lists of AudioFile entries; clearTimeOutSameUploadCnt prunes these lists
            // and removes keys whose lists become empty.
            sysSameFileUploadCntMap = (Map<String, List<AudioFile>>) getContext().getAttribute(WebConstants.APPLICATION_CONTENT_SAME_UPLOAD_COUNT);

            if (sysSameFileUploadCntMap == null) {
                sysSameFileUploadCntMap = new HashMap<String, List<AudioFile>>();
            }
        }

        return sysSameFileUploadCntMap;
    }

    /**
     * 设置map
     * @param sysSameFileUploadCntMap
     */
    public static synchronized void setSysSameFileUploadCnt(Map<String, List<AudioFile>> sysSameFileUploadCntMap) {
        getContext().setAttribute(WebConstants.APPLICATION_CONTENT_SAME_UPLOAD_COUNT, sysSameFileUploadCntMap);
    }

    /**
     * 设置map到session中
     * @param multiUploadNumMap
     */
    public static synchronized void setMultiUploadNumMap(Map<String, String> multiUploadNumMap) {
        // Requires a current request; getSession returns null without one and this call would then
        // fail.
        getSession().setAttribute(WebConstants.MULTI_UPLOAD_COUNT_UPLOAD_NUM, multiUploadNumMap);
    }

    /**
     * 从session中获取匹配的map
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String> getMultiUploadNumMap() {
        Map<String, String> multiUploadNumMap = null;

        if (getSession() == null) {
            multiUploadNumMap = new HashMap<String, String>();
        } else {
            multiUploadNumMap = (Map<String, String>) getSession().getAttribute(WebConstants.MULTI_UPLOAD_COUNT_UPLOAD_NUM);

            if (multiUploadNumMap == null) {
                multiUploadNumMap = new HashMap<String, String>();
            }
        }

        return multiUploadNumMap;
    }

    public static String getUploadOrDownCount(String name) {
        // A missing attribute turns into the text "null" here, which the check below catches; the
        // counter is then initialised to "0" in the context and "0" is returned.
        String cntAttr = String.valueOf(getContext().getAttribute(name));

        if (cntAttr == null || cntAttr == "" || cntAttr == "null") {
            getContext().setAttribute(name, "0");
            return "0";
        }

        return cntAttr;
    }

    public static void setUser(UserDto userInfo) {
        // Stores the user under the same session key that getUser reads.
        getSession().setAttribute(WebConstants.SESSION_USER_INFO_NAME, userInfo);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, FileUploadStatus> getUploadStatus() {
        HttpSession session = getSession();
        Map<String, FileUploadStatus> fileUploadStatusMap = null;

        if (session == null) {
            fileUploadStatusMap = new HashMap<String, FileUploadStatus>();
        } else {
            // Per-user map of file upload status objects; it is replaced as a whole by
            // setUploadStatus.
            fileUploadStatusMap = (Map<String, FileUploadStatus>) session.getAttribute(WebConstants.SESSION_FILE_STATUS);

            if (fileUploadStatusMap == null) {
                fileUploadStatusMap = new HashMap<String, FileUploadStatus>();
            }
        }

        return fileUploadStatusMap;
    }

    /**
     * 存储存放上传状态相关的信息的map
     * @param fileUploadStatusMap
     */
    public static void setUploadStatus(Map<String, FileUploadStatus> fileUploadStatusMap) {
        getSession().setAttribute(WebConstants.SESSION_FILE_STATUS, fileUploadStatusMap);
    }

    /**
     * 获取存放asf状态的Map
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Double> getAsfUploadStatus() {
        HttpSession session = getSession();
        Map<String, Double> asfStatusMap = null;

        if (session == null) {
            asfStatusMap = new HashMap<String, Double>();
        } else {
            // Per-user map of progress values; the entries are Double.
            asfStatusMap = (Map<String, Double>) session.getAttribute(WebConstants.SESSION_ASF_PROGRESS);

            if (asfStatusMap == null) {
                asfStatusMap = new HashMap<String, Double>();
            }
        }

        return asfStatusMap;
    }

    /**
     * 存储存放asf状态相关的信息的map
     * @param asfStatusMap
     */
    public static void setAsfUploadStatus(Map<String, Double> asfStatusMap) {
        getSession().setAttribute(WebConstants.SESSION_ASF_PROGRESS, asfStatusMap);
    }

    /**
     * 获取全存放上传状态的状态map
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String> getUploadStatusProgress() {
        HttpSession session = getSession();
        Map<String, String> uploadStatusMap = null;

        if (session == null) {
            uploadStatusMap = new HashMap<String, String>();
        } else {
            uploadStatusMap = (Map<String, String>) session.getAttribute(WebConstants.SESSION_UPLOAD_STATUS);

            if (uploadStatusMap == null) {
                uploadStatusMap = new HashMap<String, String>();
            }
        }

        return uploadStatusMap;
    }

    /**
     * 存储存放上传状态相关的信息的map
     * @param uploadStatusMap
     */
    public static void setUploadStatusProgress(Map<String, String> uploadStatusMap) {
        getSession().setAttribute(WebConstants.SESSION_UPLOAD_STATUS, uploadStatusMap);
    }

    /**
     * 获取存放上传文件信息相关的list
     */
    @SuppressWarnings("unchecked")
    public static List<AudioFile> getSystemTempFileList() {
        List<AudioFile> tempFileList = null;

        if (getContext() == null) {
            tempFileList = new ArrayList<AudioFile>();
        } else {
            // Application-wide list, so every session reads and writes the same list through this
            // getter and setSystemTempFileList.
            tempFileList = (List<AudioFile>) getContext().getAttribute(WebConstants.SYSTEM_TEMP_FILE_LIST);

            if (tempFileList == null) {
                tempFileList = new ArrayList<AudioFile>();
            }
        }

        return tempFileList;
    }

    /**
     * 存储存放上传文件信息相关的list
     * @param tempFileList
     */
    public static void setSystemTempFileList(List<AudioFile> tempFileList) {
        getContext().setAttribute(WebConstants.SYSTEM_TEMP_FILE_LIST, tempFileList);
    }

    /**
     * 获取存放上传下载计数相关的信息的map
     * @param name
     */
    @SuppressWarnings("unchecked")
    public static Map<String, AudioFile> getSysUploadDownCount(String name) {
        Map<String, AudioFile> sysUploadCountMap = null;

        if (getContext() == null) {
            sysUploadCountMap = new HashMap<String, AudioFile>();
        } else {
            // The context attribute under this name must be a HashMap; any other Map
            // implementation stored there would fail this cast.
            sysUploadCountMap = (HashMap<String, AudioFile>) getContext().getAttribute(name);

            if(sysUploadCountMap == null){
                sysUploadCountMap = new HashMap<String, AudioFile>();
            }
        }
        
        return sysUploadCountMap;
    }

    /**
     * 获取上传接受命令map
     */
    @SuppressWarnings("unchecked")
    public static Map<String, List<CommandListener>> getCommandListenerMap() {
        Map<String, List<CommandListener>> commandMap = null;

        if (getContext() == null) {
            commandMap = new HashMap<String, List<CommandListener>>();
        } else {
            // Same HashMap requirement as above for the command listener map.
            commandMap = (HashMap<String, List<CommandListener>>) getContext().getAttribute(WebConstants.APPLICATION_COMMAND_LISTENER);

            if(commandMap == null){
                commandMap = new HashMap<String, List<CommandListener>>();
            }
        }
        
        return commandMap;
    }
    
    /**
     * 存储上传接受的命令map
     * @param commandMap
     */
    public static synchronized void setCommandListenerMap(Map<String, List<CommandListener>> commandMap) {
        getContext().setAttribute(WebConstants.APPLICATION_COMMAND_LISTENER, commandMap);
    }

    public static synchronized void setSysUploadDownCount(String name, Map<String, AudioFile> sysUploadCountMap) {
        getContext().setAttribute(name, sysUploadCountMap);
    }

    /**
     * 获取用户信息
     */
    public static UserDto getUser() {
        // Never returns null: an empty UserDto stands in when there is no session or no user has
        // been stored.
        HttpSession session = getSession();
        UserDto userInfo = null;

        if (session == null) {
            userInfo = new UserDto();
        } else {
            userInfo = (UserDto) session.getAttribute(WebConstants.SESSION_USER_INFO_NAME);

            if (userInfo == null) {
                userInfo = new UserDto();
            }
        }

        return userInfo;
    }

    public static synchronized void clearTimeOutSysUploadCnt(String name) {

        // The getter never returns null; an absent attribute yields an empty map, which the size
        // check below skips without writing anything back.
        Map<String, AudioFile> sysUploadCountMap = getSysUploadDownCount(name);

        if (sysUploadCountMap != null && sysUploadCountMap.size() != 0) {

            DebugLogger.log("clearTimeOutSysUploadCnt Map before:" + sysUploadCountMap);

            // Entries are removed through the iterator, because removing them through the map
            // while iterating would throw ConcurrentModificationException.
            Iterator<Map.Entry<String, AudioFile>> entries = sysUploadCountMap.entrySet().iterator();
            while (entries.hasNext()) {

                Map.Entry<String, AudioFile> entry = entries.next();
                AudioFile file = entry.getValue();
                // Compares each entry's lastUpdateTime with the current time formatted as
                // yyyy-MM-dd HH:mm:ss; a difference of 6 removes the entry, while exactly 5 keeps
                // it.
                long diffSeconds = FileUtil.getTimeDiff(file.getLastUpdateTime(), DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));

                // 满足超5秒条件，则移除
                if (diffSeconds > 5) {
                    entries.remove();
                }
            }

            DebugLogger.log("clearTimeOutSysUploadCnt Map:" + sysUploadCountMap);

            // Re-stores the pruned map under the same name, under the class lock held by this
            // synchronized method.
            setSysUploadDownCount(name, sysUploadCountMap);
        }
    }

    public static synchronized void clearTimeOutSameUploadCnt() {

        Map<String, List<AudioFile>> sysUploadCountMap = getSysSameFileUploadCnt();

        if (sysUploadCountMap != null && sysUploadCountMap.size() != 0) {
            DebugLogger.log("clearSameUploadCnt Map before:" + sysUploadCountMap);

            Iterator<Map.Entry<String, List<AudioFile>>> itrMap = sysUploadCountMap.entrySet().iterator();
            while (itrMap.hasNext()) {

                Map.Entry<String, List<AudioFile>> entry = itrMap.next();
                List<AudioFile> audioList = entry.getValue();

                // First drops the timed-out files from each key's list; a list holding files aged
                // 3 and 8 keeps only the first.
                if (audioList != null && audioList.size() != 0) {

                    Iterator<AudioFile> itr = audioList.iterator();
                    while (itr.hasNext()) {
                        AudioFile file = itr.next();

                        long seconds = FileUtil.getTimeDiff(file.getLastUpdateTime(), DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));

                        if (seconds > 5) {
                            // 满足超5秒条件，则移除
                            itr.remove();
                        }
                    }
                }

                // Checked after the inner loop, so a key is removed both when its list was null or
                // empty to begin with and when pruning emptied it.
                if (audioList == null || audioList.size() == 0) {
                    itrMap.remove();
                }
            }

            DebugLogger.log("clearSameUploadCnt Map:" + sysUploadCountMap);

            // Writes the pruned map back under the same-upload attribute.
            setSysSameFileUploadCnt(sysUploadCountMap);
        }
    }

    public static boolean isSysUploadTimeOut(AudioFile audioFile) {

        // A null file or one without lastUpdateTime is never treated as timed out, and false is
        // returned.
        if (audioFile != null && !StringUtils.isEmpty(audioFile.getLastUpdateTime())) {

            long seconds = FileUtil.getTimeDiff(audioFile.getLastUpdateTime(), DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));

            // Uses the same rule as the cleanup methods: only a difference above 5 counts as a
            // timeout.
            if (seconds > 5) {
                return true;
            }
        }

        return false;
    }

    public static boolean doStartPro(String proId) {
        // Records the current epoch milliseconds in the session under the process id and returns
        // true; the call requires a current request.
        getSession().setAttribute(proId, System.currentTimeMillis());

        return true;
    }

    public static boolean doEndPro(String proId) {
        return false;
    }

    private static String buildLogMessage(String proId, String userId, long startTime, long endTime) {
        HttpServletRequest request = getRequest();
        String address = request.getRemoteAddr();
        String url = request.getRequestURI();

        // Builds userId,remoteAddr,requestURI,proId:elapsed, where elapsed is endTime minus
        // startTime; with start 1000 and end 1250 the message ends in ":250".
        StringBuffer sb = new StringBuffer();
        sb.append(userId);
        sb.append(",");
        sb.append(address);
        sb.append(",");
        sb.append(url);
        sb.append(",");
        sb.append(proId);
        sb.append(":");
        sb.append(endTime - startTime);

        return sb.toString();
    }

}
