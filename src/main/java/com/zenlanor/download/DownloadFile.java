package com.zenlanor.download;

/**
 * One download's record: key, target path, size in bytes and state (5 is complete).
 */
public class DownloadFile {
	String key;
	String filePath;
	long fileSize;
	int state;

	DownloadFile(String key, String filePath, long fileSize, int state) {
		this.key = key;
		this.filePath = filePath;
		this.fileSize = fileSize;
		this.state = state;
	}

	public String getKey() {
		return key;
	}

	public String getFilePath() {
		return filePath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public int getState() {
		return state;
	}
}
