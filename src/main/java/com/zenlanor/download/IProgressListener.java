package com.zenlanor.download;

/**
 * Told of a download's states (1 started, 4 running, 5 complete, 6 stopped) and errors.
 */
public interface IProgressListener {
	void onProgressChanged(DownloadFile file, int state);

	void onError(DownloadFile file, int error);
}
