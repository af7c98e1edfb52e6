/*
 * Wraps the DownloadRequest a progress update refers to; the constructor stores it and the getter
 * returns that same reference.
 */
package com.lanriza.saveit.download.events;

import com.lanriza.saveit.download.DownloadRequest;

public class OnProgressDownloadEvent {

    DownloadRequest downloadRequest;

    public OnProgressDownloadEvent(DownloadRequest downloadRequest) {
        this.downloadRequest = downloadRequest;
    }

    public DownloadRequest getDownloadRequest() {
        return downloadRequest;
    }
}
