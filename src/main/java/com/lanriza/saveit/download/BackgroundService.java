/*
 * Android service that carries out download commands sent as intents and copies download events
 * into the media database. onCreate injects the fields and registers the service as a
 * DownloadManager listener, and onDestroy unregisters it. onStartCommand dispatches on the "type"
 * extra to private handlers, which call DownloadManager directly or query it through
 * observeDownloads with subscriber classes from this package; some of those subscribers stop the
 * service. On completion it saves the media, broadcasts scans, sends an analytics hit and stops
 * itself once nothing is running.
 */
package com.lanriza.saveit.download;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.google.android.gms.analytics.Tracker;
import com.lanriza.saveit.SaveItApplication;
import com.lanriza.saveit.data.db.RxDatabaseHelper;
import com.lanriza.saveit.data.model.Media;
import com.lanriza.saveit.utils.GAUtils;
import com.lanriza.saveit.utils.PrefUtils;

import java.io.File;

import javax.inject.Inject;

import timber.log.Timber;

public class BackgroundService extends Service implements DownloadListener {

	@Inject Tracker tracker;

	@Inject DownloadManager downloadManager;
	@Inject RxDatabaseHelper databaseHelper;

	@Override
	public void onCreate() {
		super.onCreate();

		((SaveItApplication)getApplication()).inject(this);

		// Registration must follow injection, because downloadManager is null until inject
		// returns; from then on, events from every download reach this service until onDestroy
		// removes it.
		downloadManager.addListener(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent or another action does nothing and asks the system not to restart the
		// service for it; every sender in DownloadIntents sets this action.
		if (intent == null || !intent.getAction().equals("com.lanriza.saveit.download.DownloadService")) {
			return START_NOT_STICKY;
		}

		// A missing type gives -1, which matches no case, so the intent is acknowledged without
		// any action.
		int requestType = intent.getIntExtra("type", -1);

		switch (requestType) {
			case DownloadIntents.REQUEST_RESUME_DOWNLOADS:
				resumeStartedDownloads();
				break;

			case DownloadIntents.REQUEST_START_DOWNLOAD:
				startDownload((DownloadRequest) intent.getSerializableExtra("request"));
				break;

			case DownloadIntents.REQUEST_PAUSE_DOWNLOAD:
				pauseDownload(intent.getStringExtra("srcuri"));
				break;

			case DownloadIntents.REQUEST_RESUME_DOWNLOAD:
				resumeDownload(intent.getStringExtra("srcuri"));
				break;

			case DownloadIntents.REQUEST_REMOVE_DOWNLOAD:
				removeDownload(intent.getStringExtra("srcuri"));
				break;

			case DownloadIntents.REQUEST_PAUSE_DOWNLOADS:
				pauseUnfinishedDownloads();
				break;
		}

		// With START_STICKY the system may recreate a killed service and pass a null intent, which
		// the first check above absorbs.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		downloadManager.removeListener(this);

		super.onDestroy();

		Timber.d("Download service stopped.");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Runs only when PrefUtils.isPrivateMedia is true; each non-null downloaded path gets its own
	 * scan broadcast with a file URI, so a photo-only item sends one broadcast and a photo with
	 * video sends two.
	 */
	private void scanMediaFiles(Media media) {
		if(PrefUtils.isPrivateMedia(this)) {
			Intent scanIntent;
			if (media.downloadData.downloadedPhotoFilePath != null) {
				Uri contentUri = Uri.fromFile(new File(media.downloadData.downloadedPhotoFilePath));
				scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				scanIntent.setData(contentUri);
				sendBroadcast(scanIntent);
			}
			if (media.downloadData.downloadedVideoFilePath != null) {
				Uri contentUri = Uri.fromFile(new File(media.downloadData.downloadedVideoFilePath));
				scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				scanIntent.setData(contentUri);
				sendBroadcast(scanIntent);
			}
		}
	}

	@Override
	public void onDownloadAdded(DownloadRequest request) {
		databaseHelper.saveMedia(request.getMedia())
				.subscribe(new SaveOnAddedSubscriber(this));
	}

	@Override
	public void onDownloadPaused(DownloadRequest request) {
	}

	@Override
	public void onDownloadFailed(DownloadRequest request) {
	}

	@Override
	public void onDownloadCompleted(DownloadRequest request) {
		databaseHelper.saveMedia(request.getMedia())
				.subscribe(new SaveOnCompletedSubscriber(this));
		// The save is asynchronous, so the scan and the analytics hit go out without waiting for
		// it.
		scanMediaFiles(request.getMedia());
		GAUtils.sendHit(tracker, GAUtils.createFileDownloadedEvent(request.getSrcUri()));

		// The service stops only when the thread pool reports no running work, so a completion
		// while other downloads are queued keeps it alive.
		if (!downloadManager.isRunning())
			stopSelf();
	}

	/**
	 * Requeues every row left in status_start; an empty result stops the service (see
	 * ResumeStartedDownloadsSubscriber).
	 */
	private void resumeStartedDownloads() {
		String selection = "status='status_start'";
		downloadManager.observeDownloads(selection, null, null).subscribe(new ResumeStartedDownloadsSubscriber(this));
	}

	private void pauseUnfinishedDownloads() {
		// Every row not yet complete is paused, and the subscriber then stops the service.
		String selection = "status!='status_complete'";
		downloadManager.observeDownloads(selection, null, null).subscribe(new PauseUnfinishedDownloadsSubscriber(this));
	}

	private void startDownload(DownloadRequest request) {
		// A missing "request" extra arrives as null and is dropped here.
		if (request != null && !downloadManager.isDuplicate(request))
			downloadManager.startDownload(request);
	}

	private void resumeDownload(String srcUri) {
		if (srcUri != null)
			downloadManager.resumeDownload(srcUri);
	}

	private void pauseDownload(String srcUri) {
		if (srcUri != null)
			downloadManager.pauseDownload(srcUri);
	}

	private void removeDownload(String srcUri) {
		if (srcUri != null) {
			// detachDownload deletes the row of the first unfinished match and hands it back
			// marked paused, so the media record and files can be cleared next.
			final DownloadRequest request = downloadManager.detachDownload(srcUri);
			// nothing to remove when no unfinished download matches
			if (request == null)
				return;
			// The files are deleted only when deleteMedia emits a value, and the observer logs the
			// outcome.
			databaseHelper.deleteMedia(request.getMedia())
					.doOnNext(new DeleteDownloadFilesAction(this, request))
					.subscribe(new MediaRemovedObserver(this));
		}
	}

	/**
	 * Package-private so DeleteDownloadFilesAction can call it. File.delete returns false for absent
	 * files, so missing partial or video files are passed over without logging.
	 */
	void deleteDownloadFiles(DownloadRequest request) {
		// The partial file is the final path plus ".download", and each path is tried in both
		// forms because removal may come before or after the download finished.
		File photoFile = new File(request.getMedia().downloadData.downloadedPhotoFilePath + ".download");
		if(photoFile.delete()){
			Timber.d(photoFile.getAbsolutePath() + " removed.");
		}

		photoFile = new File(request.getMedia().downloadData.downloadedPhotoFilePath);
		if(photoFile.delete()){
			Timber.d(photoFile.getAbsolutePath() + " removed.");
		}
		// Video files are touched only when the media reports an available video; the photo pair
		// is always tried.
		if(request.getMedia().video.isVideoAvailable()){

			File partialVideoFile = new File(request.getMedia().downloadData.downloadedVideoFilePath + ".download");
			if(partialVideoFile.delete()){
				Timber.d(partialVideoFile.getAbsolutePath() + " removed.");
			}

			File videoFile = new File(request.getMedia().downloadData.downloadedVideoFilePath);
			if(videoFile.delete()){
				Timber.d(videoFile.getAbsolutePath() + " removed.");
			}
		}

	}
}
