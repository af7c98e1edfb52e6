/*
 * Saves one Media through the helper's DatabaseHelper when subscribed. On success it emits true
 * and completes; any exception is logged and then sent to onError.
 */
package com.lanriza.saveit.data.db;

import com.lanriza.saveit.data.model.Media;

import rx.Observable;
import rx.Subscriber;

import timber.log.Timber;

class SaveMediaAction implements Observable.OnSubscribe<Boolean> {

    final MediaRxDatabaseHelper helper;
    final Media media;

    SaveMediaAction(MediaRxDatabaseHelper helper, Media media) {
        this.helper = helper;
        this.media = media;
    }

    @Override
    public void call(Subscriber<? super Boolean> subscriber) {
        try {
            helper.databaseHelper.saveMedia(media);
            // True is the only value emitted. A failed save never produces false; it is signalled
            // through onError instead.
            subscriber.onNext(true);
            subscriber.onCompleted();
        } catch (Exception e) {
            // The error is logged before onError, so it is recorded even when the subscriber has
            // no error handler.
            Timber.e(e.toString());
            subscriber.onError(e);
        }
    }
}
