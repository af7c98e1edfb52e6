/*
 * Receives the rows left in status_start and requeues each through startDownload, which skips
 * those the pool already holds. An error is dropped, so neither a resume nor a stop happens and
 * the service keeps running.
 */
package com.lanriza.saveit.download;

import java.util.List;

import rx.Subscriber;

class ResumeStartedDownloadsSubscriber extends Subscriber<List<DownloadRequest>> {
    final BackgroundService service;

    ResumeStartedDownloadsSubscriber(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(List<DownloadRequest> requests) {
        resumeDownloads(requests);
    }

    public void resumeDownloads(List<DownloadRequest> requests) {
        if (requests != null && requests.isEmpty())
            service.stopSelf();
        else
            for (DownloadRequest request : requests)
                service.downloadManager.startDownload(request);
    }
}
