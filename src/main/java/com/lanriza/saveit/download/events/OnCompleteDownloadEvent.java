/*
 * Carries a finished DownloadRequest as an event object; the request is set once at construction
 * and read back through the getter.
 */
package com.lanriza.saveit.download.events;

import com.lanriza.saveit.download.DownloadRequest;

public class OnCompleteDownloadEvent {

    DownloadRequest downloadRequest;

    public OnCompleteDownloadEvent(DownloadRequest downloadRequest) {
        this.downloadRequest = downloadRequest;
    }

    public DownloadRequest getDownloadRequest() {
        return downloadRequest;
    }
}
