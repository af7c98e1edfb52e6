/*
 * Lifecycle callbacks for a download; DownloadDatabase and BackgroundService implement them and
 * register through DownloadManager.addListener.
 */
package com.lanriza.saveit.download;

public interface DownloadListener {
	
	public void onDownloadAdded(DownloadRequest request);
	
	public void onDownloadPaused(DownloadRequest request);
	
	public void onDownloadFailed(DownloadRequest request);
	
	public void onDownloadCompleted(DownloadRequest request);
	
}
