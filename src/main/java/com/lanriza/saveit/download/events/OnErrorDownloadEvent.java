/*
 * Pairs a failed DownloadRequest with the Exception that ended it, both set once in the
 * constructor; the getter hands back the request.
 */
package com.lanriza.saveit.download.events;

import com.lanriza.saveit.download.DownloadRequest;

public class OnErrorDownloadEvent {

    DownloadRequest downloadRequest;
    Exception exception;

    public OnErrorDownloadEvent(DownloadRequest downloadRequest, Exception exception) {
        this.downloadRequest = downloadRequest;
        this.exception = exception;
    }

    public DownloadRequest getDownloadRequest() {
        return downloadRequest;
    }
}
