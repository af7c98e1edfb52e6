/*
 * Wraps the "downloads" table opened through DownloadDatabaseOpenHelper and keeps it in step with
 * download events. DownloadManager registers it as a listener, and each event rewrites the
 * request's row, matched by _id, with the request's current content values. Every insert, update
 * and delete then notifies the content listeners.
 */
package com.lanriza.saveit.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

class DownloadDatabase implements DownloadListener {
	
	private DownloadDatabaseOpenHelper openHelper;
	private List<DownloadDatabaseContentListener> listeners;

	public DownloadDatabase(Context context) {
		openHelper = new DownloadDatabaseOpenHelper(context);
		listeners = new ArrayList<>();
	}
	
	public long insert(ContentValues values) {
		long id = openHelper.getWritableDatabase().insert("downloads", null, values);
		// Listeners receive the new row id, which SQLite reports as -1 when the insert fails.
		notifyContentListeners(id);
		return id;
	}
	
	public long update(ContentValues values, String selection, String[] selectionArgs) {
		long result = openHelper.getWritableDatabase().update("downloads", values, selection, selectionArgs);
		// For update and delete the callback receives the number of affected rows rather than a
		// row id.
		notifyContentListeners(result);
		return result;
	}
	
	public long delete(String selection, String[] selectionArgs) {
		long result = openHelper.getWritableDatabase().delete("downloads", selection, selectionArgs);
		notifyContentListeners(result);
		return result;
	}
	
	public Cursor query(String[] projections, String selection, String[] selectionArgs, String sortOrder) {
		// A null projection returns all columns; the read uses the writable handle, which opens or
		// creates the database on first use.
		return openHelper.getWritableDatabase().query("downloads",
				projections, selection, selectionArgs, null, null, sortOrder);	
	}
	
	public void notifyContentListeners(long id) {
		for (DownloadDatabaseContentListener listener: listeners) {
			listener.onContentChanged(id);
		}
	}

	@Override
	public void onDownloadAdded(DownloadRequest request) {		
		// The numeric id is concatenated into the selection without arguments; a request still at
		// id -1 matches no row, so the update changes nothing.
		String selection = "_id" + "=" + request.getId();		
		update(request.toContentValues(), selection, null);
	}

	@Override
	public void onDownloadPaused(DownloadRequest request) {
		String selection = "_id" + "=" + request.getId();
		update(request.toContentValues(), selection, null);				
	}

	@Override
	public void onDownloadFailed(DownloadRequest request) {
		String selection = "_id" + "=" + request.getId();
		update(request.toContentValues(), selection, null);		
	}

	@Override
	public void onDownloadCompleted(DownloadRequest request) {
		String selection = "_id" + "=" + request.getId();
		update(request.toContentValues(), selection, null);		
	}

}
