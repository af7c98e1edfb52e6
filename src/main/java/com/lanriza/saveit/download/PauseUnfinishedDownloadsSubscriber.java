/*
 * Receives every row not yet complete and calls pauseDownload for each source URI, which starts a
 * separate asynchronous lookup per row. It then stops the service at once without waiting for
 * those lookups, and it does so even when the list is empty. On an error nothing is paused and the
 * service keeps running.
 */
package com.lanriza.saveit.download;

import java.util.List;

import rx.Subscriber;

class PauseUnfinishedDownloadsSubscriber extends Subscriber<List<DownloadRequest>> {
    final BackgroundService service;

    PauseUnfinishedDownloadsSubscriber(BackgroundService service) {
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
        pauseAllAndStop(requests);
    }

    public void pauseAllAndStop(List<DownloadRequest> requests) {
        for (DownloadRequest request : requests)
            service.downloadManager.pauseDownload(request.getSrcUri());

        service.stopSelf();
    }
}
