/*
 * Plain bean for one download request. DownloadCenter.startDownload reads key, resUrl, filePath
 * and fileSize. fileName, classId and ext1 to ext6 have setters only, and nothing in this class
 * reads them back.
 */
package com.zenlanor.download.manager;

/**
 * What to download: key, source url, target path and the expected size; the rest is the
 * caller's own data.
 */
public class ParamsWrapper {
	/**
	 * Names the record in preferences and in DownloadCenter's running set; only one download per
	 * key runs at a time.
	 */
	private String key;
	private String resUrl;
	/**
	 * Full target path; DownloadCenter creates its parent directories.
	 */
	private String filePath;
	private String fileName;
	/**
	 * Expected byte count, kept until the server sends a length, and replaced by the bytes written
	 * on completion.
	 */
	private long fileSize;
	private int classId;
	private String ext1;
	private String ext2;
	private String ext3;
	private String ext4;
	private String ext5;
	private String ext6;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getResUrl() {
		return resUrl;
	}

	public void setResUrl(String resUrl) {
		this.resUrl = resUrl;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}

	public void setExt4(String ext4) {
		this.ext4 = ext4;
	}

	public void setExt5(String ext5) {
		this.ext5 = ext5;
	}

	public void setExt6(String ext6) {
		this.ext6 = ext6;
	}
}
