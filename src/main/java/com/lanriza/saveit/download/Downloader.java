package com.lanriza.saveit.download;

/**
 * Represents classes that know how to download resources specified by
 * {@link DownloadRequest}.
 */
public interface Downloader {

	/**
	 * DownloadThreadPool calls this on a background pool thread.
	 */
	void download(DownloadRequest request);
	void addListener(DownloadListener listener);
	void removeListener(DownloadListener listener);

}
