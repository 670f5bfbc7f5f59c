/*
 * Static helpers for upload directories. Existing files are renamed to a backup suffix before a
 * replacement arrives, then restored or cleaned up once the outcome is known. Chunks are copied,
 * merged or appended into part-suffixed files, with a timeout check before each block. Upload
 * progress is kept in WebHelper's shared status map, keyed by upload number. Deletes and renames
 * are guarded by checkPath (protected paths) and isInsideDir (canonical containment), and file
 * names are checked for blanks and forbidden characters.
 */
package jp.co.ralnoro.cms.web.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.SequenceInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.ralnoro.cms.core.def.MessageType;
import jp.co.ralnoro.cms.core.def.SystemConfig;
import jp.co.ralnoro.cms.core.exception.SystemException;
import jp.co.ralnoro.cms.core.logger.DebugLogger;
import jp.co.ralnoro.cms.core.logger.ErrorLogger;
import jp.co.ralnoro.cms.core.util.DateUtils;
import jp.co.ralnoro.cms.web.def.WebConstants;
import jp.co.ralnoro.cms.web.dto.contents.AudioFile;
import jp.co.ralnoro.cms.web.dto.contents.FileUploadStatus;
import jp.co.ralnoro.cms.web.helper.WebHelper;

import org.apache.commons.lang.StringUtils;

public class FileUtil {
	
	/**
	 * Root and archive-level paths that checkPath refuses to delete in; the lowercased input must
	 * equal one of these strings exactly.
	 */
	private static List<String> pathList = new ArrayList<String>();
	
	static{
		// Each folder is listed both with and without a trailing separator because the comparison
		// is plain string equality.
		pathList.add(""+File.separator+"");
		pathList.add(""+File.separator+WebConstants.FOLDER_NAME_ARCHIVE);
		pathList.add(""+File.separator+WebConstants.FOLDER_NAME_ARCHIVE+File.separator);
		pathList.add(""+File.separator+WebConstants.FOLDER_NAME_ARCHIVE+File.separator+WebConstants.FOLDER_NAME_AA_WORK);
		pathList.add(""+File.separator+WebConstants.FOLDER_NAME_ARCHIVE+File.separator+WebConstants.FOLDER_NAME_AA_WORK+File.separator);
		pathList.add(""+File.separator+WebConstants.FOLDER_NAME_ARCHIVE+File.separator+WebConstants.FOLDER_NAME_CONTENTS);
		pathList.add(""+File.separator+WebConstants.FOLDER_NAME_ARCHIVE+File.separator+WebConstants.FOLDER_NAME_CONTENTS+File.separator);
	}

	/**
	 * Works on the non-hidden direct children of path. With "before", every file whose extension
	 * is neither the part nor the backup suffix gets the backup suffix appended. With any other
	 * status, the last extension is stripped from files ending in the backup suffix, or in the
	 * part suffix for "success". Returns false if path does not exist or at the first failed
	 * rename, leaving earlier renames in place.
	 */
	public static boolean reNameFile(String path, String status) {
		File file = new File(path);
		if (file.exists()) {
			File fileList[] = file.listFiles();
			String fileType = "";
			for (File f : fileList) {
				if(!f.isHidden()){
					// A name with no dot, or only a leading dot, gets an empty type; otherwise the
					// type runs from the last dot, lowercased, so "A.B.WAV" gives ".wav".
					if (f.getName().indexOf(".") > 0) {
						fileType = f.getName().substring(f
								.getName().lastIndexOf("."))
								.toLowerCase();
					}else{
						fileType = "";
					}
					
					if ("before".equals(status)) {
						if (!WebConstants.FILE_PART_SUFFIX.toLowerCase().equals(fileType) 
							&&!WebConstants.BACKUP_SUFFIX.toLowerCase().equals(fileType)
							&& f.exists()) {
							if (!f.renameTo(new File(path + File.separator
									+ f.getName() + WebConstants.BACKUP_SUFFIX))) {
								DebugLogger.log("reNameFile before:" + f.getName());
								return false;
							}
						}
					} else {
						String suffix = WebConstants.BACKUP_SUFFIX;
						if ("success".equals(status)) {
							suffix = WebConstants.FILE_PART_SUFFIX;
						}
						if (suffix.toLowerCase().equals(fileType) && f.exists()) {
							if (!f.renameTo(new File(path + File.separator
									+ f.getName().substring(0, f.getName().lastIndexOf(".")) ))) {
								DebugLogger.log("reNameFile "+status+":" + f.getName());
								return false;
							}
						}
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Throws before touching anything if checkPath rejects path. With "success", backup files are
	 * deleted; with "error", part files; with any other status, every file that is neither part
	 * nor backup. The results of delete() are ignored.
	 */
	public static void deleteBakOrFile(String path, String status) throws Exception {
		if(checkPath(path)){
			File file = new File(path);
			String fileType = "";
			if (file.exists()) {
				File fileList[] = file.listFiles();
				for (File f : fileList) {
					if(!f.isHidden()){
						if (f.getName().indexOf(".") > 0) {
							fileType = f.getName().substring(f.getName().lastIndexOf(".")).toLowerCase();
						}else{
							fileType = "";
						}
						
						if ("success".equals(status)) {
							if (WebConstants.BACKUP_SUFFIX.toLowerCase().equals(fileType)
									&& f.exists()) {
								f.delete();
							}
						} else if("error".equals(status)) {
							if (WebConstants.FILE_PART_SUFFIX.toLowerCase().equals(fileType)
									&& f.exists()) {
								f.delete();
							}
						}else{
							if(!WebConstants.FILE_PART_SUFFIX.toLowerCase().equals(fileType) 
									&& !WebConstants.BACKUP_SUFFIX.toLowerCase().equals(fileType)
									&& f.exists()){
								f.delete();
							}
						}
					}
				}
				
			}
		}else{
			DebugLogger.log("path:"+path+" ファイルパスは削除することはできません");
			throw new Exception("path:"+path+" ファイルパスは削除することはできません");
		}
	}

	/**
	 * Like deleteBakOrFile, but with only two outcomes: "success" deletes backup files and any
	 * other status deletes part files. Each child's full path must also be exactly 4 levels deep,
	 * or an exception is thrown, and files already deleted stay deleted.
	 */
	public static void deleteBakOrFileFw(String path, String status) throws Exception {
		if(checkPath(path)){
			File file = new File(path);
			String fileType = "";
			if (file.exists()) {
				File fileList[] = file.listFiles();
				for (File f : fileList) {
					if(!f.isHidden()){
						String filePath = path+File.separator+f.getName();
						// For example, "/root/a/b" plus "c" becomes "root\a\b\c", which has 4
						// segments and passes.
						if(!checkPathLevel(filePath, 4)){
							DebugLogger.log("path:"+filePath+" ファイルパスは削除することはできません");
							throw new Exception();
						}
						if (f.getName().indexOf(".") > 0) {
							fileType = f.getName().substring(f.getName().lastIndexOf(".")).toLowerCase();
						}else{
							fileType = "";
						}
						
						if ("success".equals(status)) {
							if (WebConstants.BACKUP_SUFFIX.toLowerCase().equals(fileType)
									&& f.exists()) {
								f.delete();
							}
						} else {
							if (WebConstants.FILE_PART_SUFFIX.toLowerCase().equals(fileType)
									&& f.exists()) {
								f.delete();
							}
						}
					}
				}
				
			}
		}else{
			DebugLogger.log("path:"+path+" ファイルパスは削除することはできません");
			throw new Exception("path:"+path+" ファイルパスは削除することはできません");
		}
	}
	
	/**
	 * Single-file form of the rename. "before" moves name to name plus the backup suffix; any
	 * other status moves the backup back to name. A fileName that resolves outside path is only
	 * logged and skipped, and rename failures are ignored.
	 */
	public static void reNameFile(String path, String fileName,
			String status) {
		if (!isInsideDir(path, new File(path + File.separator + fileName))) {
			DebugLogger.log("reNameFile path:" + path + " fileName:" + fileName);
			return;
		}
		if ("before".equals(status)) {
			File file = new File(path + File.separator + fileName);
			if (file.exists()) {
				file.renameTo(new File(
						path + File.separator + file.getName() + WebConstants.BACKUP_SUFFIX));
				DebugLogger.log("reNameFile before:" + file.getName());
			}
		} else {
			File file = new File(path + File.separator + fileName
					+ WebConstants.BACKUP_SUFFIX);
			if (file.exists()) {
				file.renameTo(new File(path + File.separator + fileName));
				DebugLogger.log("reNameFile error:" + file.getName());
			}
		}
	}
	
	/**
	 * Returns false if either name resolves outside path or the old file is missing; otherwise
	 * returns the result of renameTo.
	 */
	public static boolean reNameFileSpecified(String path, String oldFileName,
			String newFileName){
		File file = new File(path+File.separator+oldFileName);
		File newFile = new File(path+File.separator+newFileName);
		if (!isInsideDir(path, file) || !isInsideDir(path, newFile)) {
			return false;
		}
		if (file.exists()) {
			DebugLogger.log("reNameFileSpecified :" + file.getName());
			return file.renameTo(newFile);
		}
		return false;
	}
	
	/**
	 * On "success" the backup copy of fileName is removed; otherwise its part file is removed. The
	 * target must pass both checkPath and isInsideDir, or an exception is thrown.
	 */
	public static void deleteBakOrFile(String path, String fileName,
			String status) throws Exception {
		if(checkPath(path)){
			String filePath = "";
			if ("success".equals(status)) {
				filePath = path + File.separator + fileName + WebConstants.BACKUP_SUFFIX;
			} else {
				filePath = path + File.separator + fileName + WebConstants.FILE_PART_SUFFIX;
			}
			File file = new File(filePath);
			if (!isInsideDir(path, file)) {
				DebugLogger.log("path:"+filePath+" ファイルパスは削除することはできません");
				throw new Exception("path:"+filePath+" ファイルパスは削除することはできません");
			}
			if (file.exists()) {
				file.delete();
			}
		}else{
			DebugLogger.log("path:"+path+" ファイルパスは削除することはできません");
			throw new Exception("path:"+path+" ファイルパスは削除することはできません");
		}
	}
	
	/**
	 * Deletes path/fileName if it exists, after the same two guards as deleteBakOrFile.
	 */
	public static void delFileSpecified(String path, String fileName) throws Exception {
		if(checkPath(path)){
			File file = new File(path + File.separator+ fileName);
			if (!isInsideDir(path, file)) {
				DebugLogger.log("path:"+path+File.separator+fileName+" ファイルパスは削除することはできません");
				throw new Exception("path:"+path+File.separator+fileName+" ファイルパスは削除することはできません");
			}
			if (file.exists()) {
				file.delete();
			}
		}else{
			DebugLogger.log("path:"+path+" ファイルパスは削除することはできません");
			throw new Exception("path:"+path+" ファイルパスは削除することはできません");
		}
	}
	
	/**
	 * Deletes depth-first because File.delete fails on a non-empty directory. It stops at the
	 * first child that fails and returns false. A missing dir counts as already deleted and
	 * returns true.
	 */
	public static boolean deleteDir(File dir) {
		if (dir.exists()) {
			if (dir.isDirectory()) {
				String[] children = dir.list();
				for (int i = 0; i < children.length; i++) {
					boolean success = deleteDir(new File(dir, children[i]));
					if (!success) {
						return false;
					}
				}
			}
			return dir.delete();
		}else{
			return true;
		}
	}

	/**
	 * Copies file to outPath in 1 KB blocks, truncating any existing output. Every failure is
	 * logged and rethrown as an IOException carrying only the message.
	 */
	public static void uploadFile(File file, String outPath)
	throws IOException {
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(file));
			bos = new BufferedOutputStream(new FileOutputStream(new File(
					outPath)));
			int len = 0;
			byte[] bufferIO = new byte[1024];
			while ((len = bis.read(bufferIO)) != -1) {
				bos.write(bufferIO, 0, len);
			}
			bos.flush();
		} catch (Exception e) {
			ErrorLogger.log(e, MessageType.ERROR, "", "");
			throw new IOException(e.getMessage());
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (Exception e) {
				ErrorLogger.log(e, MessageType.ERROR, "", "");
				throw new IOException(e.getMessage());
			}
		}
	}

	/**
	 * Before writing each block, checks whether the system upload for uploadNum has timed out. If
	 * so, it aborts with the message "99", which reaches the caller as the IOException message;
	 * the partial output stays on disk.
	 */
	public static void uploadFile(String uploadNum, File file, String outPath)
	throws IOException {
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(file));
			bos = new BufferedOutputStream(new FileOutputStream(new File(
					outPath)));
			int len = 0;
			byte[] bufferIO = new byte[1024];
			while ((len = bis.read(bufferIO)) != -1) {
				if(isTimeOutSysUploadTime(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT, uploadNum)){//システムアプリ アップロードタイムアウト
					throw new Exception("99");
				}
				bos.write(bufferIO, 0, len);
			}
			bos.flush();
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (Exception e) {
				ErrorLogger.log(e, MessageType.ERROR, "", "");
				throw new IOException(e.getMessage());
			}
		}
	}
	
	/**
	 * Writes currentFile followed by tempFile into outPath + shardIndex + part suffix, e.g.
	 * "/x/a.wav" and "3" give "/x/a.wav3" plus the suffix.
	 */
	public static void unionFile(String outPath, 
			File tempFile, File currentFile, String shardIndex)
	throws IOException {
		SequenceInputStream sis = null;
		BufferedOutputStream bos = null;
		BufferedInputStream bis1 = null;
		try {
			bis1 = new BufferedInputStream(
					new FileInputStream(currentFile));
			BufferedInputStream bis2 = new BufferedInputStream(
					new FileInputStream(tempFile));
			sis = new SequenceInputStream(bis1, bis2);
			bos = new BufferedOutputStream(new FileOutputStream(new File(
					outPath+shardIndex+WebConstants.FILE_PART_SUFFIX)));
			int len = 0;
			byte[] bufferIO = new byte[1024];
			while ((len = sis.read(bufferIO)) != -1) {
				bos.write(bufferIO, 0, len);
			}
			bos.flush();
		} catch (Exception e) {
			ErrorLogger.log(e, MessageType.ERROR, "", "");
			throw new IOException(e.getMessage());
		} finally {
			try {
				// Closing the sequence stream also closes both underlying streams, so bis1 is
				// closed on its own only when the sequence was never built.
				if (sis != null) {
					sis.close();
				} else if (bis1 != null) {
					bis1.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (Exception e) {
				ErrorLogger.log(e, MessageType.ERROR, "", "");
				throw new IOException(e.getMessage());
			}
		}
	}
	
	/**
	 * Opens outPath + part suffix for read-write, creating it if missing, and seeks to its end so
	 * tempFile's bytes are appended. The same per-block timeout check applies as in uploadFile.
	 */
	public static void appendFile(String uploadNum, String outPath, File tempFile)
	throws IOException {
		RandomAccessFile raFile = null;
		BufferedInputStream bis = null;
		try {
			File dirFile = new File(outPath+WebConstants.FILE_PART_SUFFIX);
			raFile = new RandomAccessFile(dirFile, "rw");
			raFile.seek(raFile.length());
			bis = new BufferedInputStream(new FileInputStream(tempFile));
			int len = 0;
			byte[] bufferIO = new byte[1024];
			while ((len = bis.read(bufferIO)) != -1) {
				if(isTimeOutSysUploadTime(WebConstants.APPLICATION_UPLOAD_TIMEOUT_COUNT, uploadNum)){//システムアプリ アップロードタイムアウト
					throw new Exception("99");
				}
				raFile.write(bufferIO, 0, len);
			}
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
				if (raFile != null) {
					raFile.close();
				}
			} catch (Exception e) {
				ErrorLogger.log(e, MessageType.ERROR, "", "");
				throw new IOException(e.getMessage());
			}
		}
	}
	
	/**
	 * Stores a new status under uploadNum, replacing any earlier entry, then writes the whole map
	 * back through WebHelper.
	 */
	public static void saveFileStatus(long totalSize, List<String> fis, List<Long> fSize,String uploadNum){
		Map<String,FileUploadStatus> fileUploadStatusMap=WebHelper.getUploadStatus();
		FileUploadStatus fileUploadStatus = new FileUploadStatus();
		fileUploadStatus.setUploadTotalSize(totalSize);
		fileUploadStatus.setUploadFileUrlList(fis);
		fileUploadStatus.setUploadFileSizeList(fSize);
		fileUploadStatusMap.put(uploadNum, fileUploadStatus);
		WebHelper.setUploadStatus(fileUploadStatusMap);
	}
	
	//file upload size check
	public static String uploadSizeCheck(String status,String contentsId,String fileName,String uploadNum,String pathTo){
		Map<String,FileUploadStatus> fileUploadStatusMap=WebHelper.getUploadStatus();
		FileUploadStatus fStatus=fileUploadStatusMap.get(uploadNum);
		if(fStatus!=null&&fStatus.getUploadFileUrlList().size()!=0){
			String path = "";
			String contentsDir = SystemConfig.getRootDir()+File.separator+WebConstants.FOLDER_NAME_CONTENTS+File.separator;
			if("audio".equals(status)){
				path = SystemConfig.getRootDir()+File.separator+WebConstants.FOLDER_NAME_CONTENTS+File.separator
				+contentsId+File.separator+WebConstants.FOLDER_NAME_AUDIO_DSD+File.separator;
			}else if("multi".equals(status)){
				path = SystemConfig.getRootDir()+File.separator+WebConstants.FOLDER_NAME_CONTENTS+File.separator
				+contentsId+File.separator+WebConstants.FOLDER_NAME_AUDIO_MULTI+File.separator;
			}else if("attach".equals(status)){
				path = SystemConfig.getRootDir()+File.separator+WebConstants.FOLDER_NAME_CONTENTS+File.separator
				+contentsId+File.separator+WebConstants.FOLDER_NAME_ATTACHMENT+File.separator;
			}else if("audioFw".equals(status)){
				path = pathTo+File.separator;
			}
			DebugLogger.log("uploadSizeCheck path:"+ path);
			List<String> fileList = fStatus.getUploadFileUrlList();
			List<Long> fileSizeList = fStatus.getUploadFileSizeList();
			for (int i=0; i<fileList.size();i++){
			    if(fileList.get(i).equals(fileName)){
			    	File file=new File(path+fileName);
			    	if(!isInsideDir(path, file)){
			    		return "false";
			    	}
			    	if(("audio".equals(status) || "multi".equals(status) || "attach".equals(status))
			    			&& !isInsideDir(contentsDir, file)){
			    		return "false";
			    	}
			    	if(file.exists()){
			    		// Sizes are compared by their decimal strings, so a length of 1024 matches
			    		// a recorded 1024L.
			    		if (String.valueOf(file.length()).equals(String.valueOf(fileSizeList.get(i)))){
				    		return "true";
				    	}
			    	}
			    }
			}
			return "false";
		}
		return "false";
	}
	
	/**
	 * Canonical paths resolve ".." and links before the prefix test. The next character must then
	 * be a separator, so "/data/ab" is not inside "/data/a", while the base itself counts as
	 * inside. A failure to resolve either path returns false.
	 */
	public static boolean isInsideDir(String baseDir, File file) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = file.getCanonicalPath();
			if (!target.startsWith(base)) {
				return false;
			}
			if (target.length() == base.length() || base.endsWith("/") || base.endsWith("\\")) {
				return true;
			}
			char c = target.charAt(base.length());
			return c == '/' || c == '\\';
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Returns the file's last-modified time, or the current time if the file is missing, both in
	 * the same pattern.
	 */
	public String formatFileTime(File file){
		if(file.exists()){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(file.lastModified());
			return sdf.format(cal.getTime());
		}
		return DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss");
	}
	
	/**
	 * An empty path is rejected, and so is any path whose lowercased form equals a pathList entry.
	 * Every other path passes.
	 */
	public static boolean checkPath(String path){
		if(StringUtils.isEmpty(path)){
			return false;
		}
		boolean flg = true;
		String pthLower = "";
		for(String pth : pathList){
			pthLower = path.toLowerCase();
			if(pthLower.equals(pth)){
				flg = false;
				break;
			}
		}
		return flg;
	}
	
	/**
	 * Backslashes and forward slashes are treated alike. One leading and one trailing separator
	 * are dropped, and the path passes if splitting on separators yields exactly level segments,
	 * so "\a\b\" has 2. A level of 0 or an empty path always fails.
	 */
	public static boolean checkPathLevel(String path,int level){
		if(!StringUtils.isEmpty(path) && level !=0){
			boolean flg = false;
			String finalPath = "";
			String pathRp = path.replace("/", "\\").replace("\\\\", "\\");
			
			if(pathRp.startsWith("\\")){
				finalPath = pathRp.substring(1);
			}else{
				finalPath = pathRp;
			}
		
			if(pathRp.endsWith("\\")){
				finalPath = finalPath.substring(0, finalPath.length()-1);
			}
			String[] levels = finalPath.split("\\\\");
			if(levels.length==level){
				flg = true;
			}
			return flg;
		}
		return false;
	}

	/**システムアプリアップロードタイムアウトフラグ*/
	public static boolean isTimeOutSysUploadTime(String type,String uploadNum){
		//システムアプリアップロードファイルタイムアウトカウント取得
		Map<String,AudioFile> sysUploadCountMap = WebHelper.getSysUploadDownCount(type);
		//タイムアウトレコード取得
		AudioFile audioFile = sysUploadCountMap.get(uploadNum);
		// A missing record yields null, which is passed straight to WebHelper.isSysUploadTimeOut.
		return WebHelper.isSysUploadTimeOut(audioFile);
	}
	
	/**
	 * 时间差（秒）
	 * @return date2 - date1 的秒数
	 */
	public static long getTimeDiff(String date1,String date2) {
		// Both strings must use this pattern. The millisecond difference is divided by 1000 and
		// truncated, so 10:00:00 to 10:01:30 gives 90, and the result is negative when date2 is
		// earlier. A parse error becomes a SystemException naming both inputs.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = null;
		Date d2 = null;
		long seconds = 0L;
		try{
			d1=format.parse(date1);
			d2=format.parse(date2);
		    //毫秒ms
		    long diff = d2.getTime() - d1.getTime();
	
		    seconds = diff / 1000;
			return seconds;	
		}catch (Exception e) {
			throw new SystemException("date1="+date1+"date2="+date2+" style="+"yyyy-MM-dd HH:mm:ss");
		}
	}
	
	public static boolean checkSpace(String fileName){
		//半角・全角の空白
		String regEx = "(?s).*[\\s\u3000].*";
		Pattern pattern = Pattern.compile(regEx);
		Matcher re = pattern.matcher(fileName);
		return re.matches();
	}
	
	public static boolean checkSpecialCharacter(String fileName){
		//Windowsのファイル名に使えない文字、cmdが展開する%、制御文字
		String regEx = "(?s).*[\\\\/:*?\"<>|%\\p{Cntrl}].*";
		Pattern pattern = Pattern.compile(regEx);
		Matcher re = pattern.matcher(fileName);
		return re.matches();
	}
}
