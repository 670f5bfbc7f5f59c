/*
 * Mutable record of file upload progress: total and read byte counts, per-file URL and size lists,
 * a rate, the current file name and number, the file count and a status string. Setters store
 * values as given, with no check that counts, sizes and list lengths agree.
 */
package jp.co.ralnoro.cms.web.dto.contents;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * ファイルアップロードの進捗状況
 *
 */
public class FileUploadStatus implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private long uploadTotalSize;
	/**
	 * Both lists start empty rather than null, so their getters return a usable list until a
	 * setter replaces it.
	 */
	private List<String> uploadFileUrlList = new ArrayList<String>();
	private List<Long> uploadFileSizeList = new ArrayList<Long>();
	private double uploadRate;
	private String currentUploadFileName;
	private int currentUploadFileNum;
	private long readTotalSize;
	private int totalFileCount;
	private String status;

	/**
	 * Object.clone makes a shallow copy: the primitive and String fields are copied, but both
	 * lists are shared, so adding to a list through the copy also changes the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public long getUploadTotalSize() {
		return uploadTotalSize;
	}

	public void setUploadTotalSize(long uploadTotalSize) {
		this.uploadTotalSize = uploadTotalSize;
	}

	public List<String> getUploadFileUrlList() {
		return uploadFileUrlList;
	}

	public void setUploadFileUrlList(List<String> uploadFileUrlList) {
		this.uploadFileUrlList = uploadFileUrlList;
	}

	public List<Long> getUploadFileSizeList() {
		return uploadFileSizeList;
	}

	public void setUploadFileSizeList(List<Long> uploadFileSizeList) {
		this.uploadFileSizeList = uploadFileSizeList;
	}

	public double getUploadRate() {
		return uploadRate;
	}

	public void setUploadRate(double uploadRate) {
		this.uploadRate = uploadRate;
	}

	public String getCurrentUploadFileName() {
		return currentUploadFileName;
	}

	public void setCurrentUploadFileName(String currentUploadFileName) {
		this.currentUploadFileName = currentUploadFileName;
	}

	public int getCurrentUploadFileNum() {
		return currentUploadFileNum;
	}

	public void setCurrentUploadFileNum(int currentUploadFileNum) {
		this.currentUploadFileNum = currentUploadFileNum;
	}

	public long getReadTotalSize() {
		return readTotalSize;
	}

	public void setReadTotalSize(long readTotalSize) {
		this.readTotalSize = readTotalSize;
	}

	public int getTotalFileCount() {
		return totalFileCount;
	}

	public void setTotalFileCount(int totalFileCount) {
		this.totalFileCount = totalFileCount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
