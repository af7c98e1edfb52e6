package com.lanriza.saveit.download;

import rx.Subscriber;

/**
 * Subscriber for the media save after a download is added. The emitted result reaches
 * onStatusUpdated, which does nothing, and errors are swallowed without logging.
 */
class SaveOnAddedSubscriber extends Subscriber<Boolean> {
    final BackgroundService service;

    SaveOnAddedSubscriber(BackgroundService service) {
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
