/*
 * Callback for changes to the downloads table, given a row id after an insert or a row count
 * otherwise.
 */
package com.lanriza.saveit.download;

public interface DownloadDatabaseContentListener {
	
	public void onContentChanged(long id);
	
}
