package com.lanriza.saveit.download;

import rx.Subscriber;

/**
 * Subscriber for the media save after a download completes. The emitted result reaches
 * onStatusUpdated, which does nothing, and errors are swallowed without logging.
 */
class SaveOnCompletedSubscriber extends Subscriber<Boolean> {
    final BackgroundService service;

    SaveOnCompletedSubscriber(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Boolean aBoolean) {
        onStatusUpdated(aBoolean);
    }

    public void onStatusUpdated(Boolean haveStatusUpdated) {
    }
}
