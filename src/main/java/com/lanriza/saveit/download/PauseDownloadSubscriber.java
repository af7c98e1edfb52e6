/*
 * Receives the rows that pauseDownload matched by source URL and marks the request paused only
 * when exactly one matches. Zero or several matches, and any error, leave everything unchanged.
 * Because queryDownloads returns the pool's live request, the status change reaches a running
 * download.
 */
package com.lanriza.saveit.download;

import java.util.List;

import rx.Subscriber;

class PauseDownloadSubscriber extends Subscriber<List<DownloadRequest>> {
    final DownloadManager manager;

    PauseDownloadSubscriber(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(List<DownloadRequest> requests) {
        pauseIfSingle(requests);
    }

    public void pauseIfSingle(List<DownloadRequest> requests) {
        if (requests.size() == 1)
            requests.get(0).setDownloadStatus("status_pause");
    }
}
