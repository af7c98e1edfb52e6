/*
 * A process-wide singleton that coordinates the download thread pool and the downloads table. The
 * database is registered as a listener in the constructor, so every pool event rewrites its row.
 * Lookups combine both sources: queryDownloads prefers the pool's live request over a fresh copy
 * built from the cursor, so status changes reach running downloads. Pause and resume find rows by
 * source URL through observeDownloads and act in subscribers on the main thread.
 */
package com.lanriza.saveit.download;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DownloadManager {

	private DownloadThreadPool threadPool;
	private DownloadDatabase database;
	private static DownloadManager instance;

	private DownloadManager(Context context) {
		threadPool = new DownloadThreadPool(new HttpDownloaderImpl());
		
		database = new DownloadDatabase(context);
		addListener(database);
	}

	public static DownloadManager getInstance(Context context) {
		synchronized (DownloadManager.class) {
			if (instance == null) {				
				// The application context is stored, so the singleton never keeps the caller's
				// service or activity.
				instance = new DownloadManager(context.getApplicationContext());
			}
		}
		
		return instance;
	}
	
	public void addListener(DownloadListener listener) {
		threadPool.addListener(listener);
	}
	
	public void removeListener(DownloadListener listener) {
		threadPool.removeListener(listener);
	}
	
	public void startDownload(DownloadRequest request) {
		// A request whose id the pool already holds is ignored. An id of -1 means the request was
		// never stored, so a row is inserted first and the request takes that row's id before it
		// is queued as idle.
		if (threadPool.findById(request.getId()) == null) {
			if (request.getId() == -1L)
				request.setId(database.insert(request.toContentValues()));
			
			request.setDownloadStatus("status_idle");
			threadPool.addRequest(request);
		}
	}
	
	public void pauseDownload(String srcUri) {
		String selection = "src_url=?";
		observeDownloads(selection, new String[] { String.valueOf(srcUri) }, null)
			.subscribe(new PauseDownloadSubscriber(this));
	}
	
	public void resumeDownload(String srcUri) {
		String selection = "src_url=?";
		observeDownloads(selection, new String[] { String.valueOf(srcUri) }, null)
			.subscribe(new ResumeDownloadSubscriber(this));
	}
	
	public DownloadRequest detachDownload(String srcUri) {
		String selection = "src_url=?";
		List<DownloadRequest> requests = queryDownloads(selection, new String[] { String.valueOf(srcUri) }, null);
		
		// Only the first unfinished match is detached: it is marked paused, its row is deleted and
		// it is returned. Null comes back when there are no matches or when every match is
		// complete.
		if (requests.size() > 0)  {					
			for (DownloadRequest request: requests) {
				if (!request.getDownloadStatus().equals("status_complete")) {
					request.setDownloadStatus("status_pause");
					selection = "_id=" + request.getId();
					database.delete(selection, null);
					
					return request;
				}
			}
		}
		
		return null;
	}
	
	public List<DownloadRequest> queryDownloads(String selection, String[] selectionArgs, String sortOrder) {
		ArrayList<DownloadRequest> requests = new ArrayList<>();
		final Cursor cursor = database.query(null, selection, selectionArgs, sortOrder);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				long id  = cursor.getLong(cursor.getColumnIndex("_id"));
				// The pool's instance is preferred, so callers that change status act on the
				// object a running download uses.
				DownloadRequest request = threadPool.findById(id);
				if (request != null)
					requests.add(request);
				else
					requests.add(new DownloadRequest(cursor));
			} while (cursor.moveToNext());
		}
		// The cursor is closed whether or not any rows were read.
		if (cursor != null) {
			cursor.close();
		}
		
		return requests;
	}
	
	/**
	 * The query runs on the io scheduler and results reach subscribers on the Android main thread.
	 */
	public Observable<List<DownloadRequest>> observeDownloads(String selection, String[] selectionArgs, String sortOrder) {
		// Nothing is read until subscription, because the query runs inside QueryDownloadsOnSubscribe.
		return Observable.create(new QueryDownloadsOnSubscribe(this, selection, selectionArgs, sortOrder))
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread());
	}
	
	public boolean isRunning() {
		return threadPool.isRunning();
	}

	public boolean isDuplicate(DownloadRequest request) {
		return false;
	}
}
