/*
 * Receives the rows that resumeDownload matched by source URL and requeues the request through
 * startDownload only when exactly one matches. startDownload then skips it if the pool already
 * holds that id. Zero or several matches, and any error, do nothing.
 */
package com.lanriza.saveit.download;

import java.util.List;

import rx.Subscriber;

class ResumeDownloadSubscriber extends Subscriber<List<DownloadRequest>> {
    final DownloadManager manager;

    ResumeDownloadSubscriber(DownloadManager manager) {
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
        resumeIfSingle(requests);
    }

    public void resumeIfSingle(List<DownloadRequest> requests) {
        if (requests.size() == 1)
            manager.startDownload(requests.get(0));
    }
}
