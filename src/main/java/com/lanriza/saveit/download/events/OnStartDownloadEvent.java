/*
 * Wraps the DownloadRequest whose download has begun, stored once at construction and returned
 * unchanged by its getter.
 */
package com.lanriza.saveit.download.events;

import com.lanriza.saveit.download.DownloadRequest;

public class OnStartDownloadEvent {

    DownloadRequest downloadRequest;

    public OnStartDownloadEvent(DownloadRequest downloadRequest) {
        this.downloadRequest = downloadRequest;
    }

    public DownloadRequest getDownloadRequest() {
        return downloadRequest;
    }
}
