/*
 * The final observer of removeDownload's deleteMedia chain. It logs completion or the error, and
 * passes each emitted Boolean to onMediaRemoved, which does nothing with it.
 */
package com.lanriza.saveit.download;

import rx.Observer;

import timber.log.Timber;

class MediaRemovedObserver implements Observer<Boolean> {
    final BackgroundService service;

    MediaRemovedObserver(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void onCompleted() {
        Timber.d("Media removed.");
    }

    @Override
    public void onError(Throwable e) {
        Timber.d("Media not removed: " + e.toString());
    }

    @Override
    public void onNext(Boolean aBoolean) {
        onMediaRemoved(aBoolean);
    }

    public void onMediaRemoved(Boolean haveRemoved) {
    }
}
