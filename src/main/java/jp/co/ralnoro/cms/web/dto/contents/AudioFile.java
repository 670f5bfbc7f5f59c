/*
 * Serializable bean describing one audio file in transfer, holding identifiers, an operation
 * string, a cancel flag, path and name, a modification time and the File itself. It offers only
 * plain getters and setters, with no logic.
 */
package jp.co.ralnoro.cms.web.dto.contents;

import java.io.File;
import java.io.Serializable;

/**
 * アップロード・ダウンロード中のオーディオファイル情報
 *
 */
public class AudioFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uploadNum;
	private String lastUpdateTime;
	private String operation;
	/**
	 * Starts false; only setCanceled changes it.
	 */
	private boolean canceled;
	private String path;
	private String fileName;
	/**
	 * Held as a long, while lastUpdateTime is a String; this class converts neither into the
	 * other.
	 */
	private long lastModifyTime;
	/**
	 * java.io.File is itself Serializable, so serializing this object keeps the file reference.
	 */
	private File file;

	public String getUploadNum() {
		return uploadNum;
	}

	public void setUploadNum(String uploadNum) {
		this.uploadNum = uploadNum;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(long lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

}
