/*
 * Builds the explicit intents that drive BackgroundService. Each sender targets the service class,
 * sets the action the service checks for, puts a request code under "type", adds a payload and
 * calls startService. Start sends the whole request under "request". Pause, resume and remove send
 * only its source URI under "srcuri", which the service uses to look up stored rows.
 */
package com.lanriza.saveit.download;

import android.content.Context;
import android.content.Intent;

public class DownloadIntents {
	
	public static void sendResumeAll(Context context) {
		Intent downloadIntent = new Intent(context, BackgroundService.class);
		downloadIntent.setAction("com.lanriza.saveit.download.DownloadService");
		downloadIntent.putExtra("type", DownloadIntents.REQUEST_RESUME_DOWNLOADS);
		context.startService(downloadIntent);
	}

	public static void sendStartDownload(Context context, DownloadRequest request) {
		Intent downloadIntent = new Intent(context, BackgroundService.class);
		downloadIntent.setAction("com.lanriza.saveit.download.DownloadService");
		downloadIntent.putExtra("type", DownloadIntents.REQUEST_START_DOWNLOAD);
		// The request travels as a Serializable extra and is read back with getSerializableExtra,
		// so DownloadRequest must stay serializable.
		downloadIntent.putExtra("request", request);
		context.startService(downloadIntent);		
	}
	
	public static void sendPauseDownload(Context context, DownloadRequest request) {
		Intent downloadIntent = new Intent(context, BackgroundService.class);
		downloadIntent.setAction("com.lanriza.saveit.download.DownloadService");
		downloadIntent.putExtra("type", DownloadIntents.REQUEST_PAUSE_DOWNLOAD);
		// Only the URI is sent, so the service acts on whatever stored rows match it, not on this
		// exact object.
		downloadIntent.putExtra("srcuri", request.getSrcUri());
		context.startService(downloadIntent);		
	}
	
	public static void sendResumeDownload(Context context, DownloadRequest request) {
		Intent downloadIntent = new Intent(context, BackgroundService.class);
		downloadIntent.setAction("com.lanriza.saveit.download.DownloadService");
		downloadIntent.putExtra("type", DownloadIntents.REQUEST_RESUME_DOWNLOAD);
		downloadIntent.putExtra("srcuri", request.getSrcUri());
		context.startService(downloadIntent);		
	}
	
	public static void sendRemoveDownload(Context context, DownloadRequest request) {
		Intent downloadIntent = new Intent(context, BackgroundService.class);
		downloadIntent.setAction("com.lanriza.saveit.download.DownloadService");
		downloadIntent.putExtra("type", DownloadIntents.REQUEST_REMOVE_DOWNLOAD);
		downloadIntent.putExtra("srcuri", request.getSrcUri());
		context.startService(downloadIntent);		
	}

	/**
	 * These codes are the cases of the switch in BackgroundService.onStartCommand, so each must
	 * stay distinct and must never be -1, the value used there for a missing type.
	 */
	public static final int REQUEST_RESUME_DOWNLOADS = 2;
	public static final int REQUEST_START_DOWNLOAD = 6;
	
	public static final int REQUEST_PAUSE_DOWNLOAD = 3;
	public static final int REQUEST_RESUME_DOWNLOAD = 5;
	public static final int REQUEST_REMOVE_DOWNLOAD = 4;

	public static final int REQUEST_PAUSE_DOWNLOADS = 7;
}
