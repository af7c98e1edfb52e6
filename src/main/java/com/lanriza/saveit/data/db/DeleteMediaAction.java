/*
 * Deletes one Media through the helper's DatabaseHelper when subscribed. On success it emits true
 * and completes; any exception is logged and passed to onError.
 */
package com.lanriza.saveit.data.db;

import com.lanriza.saveit.data.model.Media;

import rx.Observable;
import rx.Subscriber;

import timber.log.Timber;

class DeleteMediaAction implements Observable.OnSubscribe<Boolean> {

    final MediaRxDatabaseHelper helper;
    final Media media;

    DeleteMediaAction(MediaRxDatabaseHelper helper, Media media) {
        this.helper = helper;
        this.media = media;
    }

    @Override
    public void call(Subscriber<? super Boolean> subscriber) {
        try {
            helper.databaseHelper.deleteMedia(media);
            // True is the only value ever emitted. A failed delete never emits false; it goes to
            // onError instead.
            subscriber.onNext(true);
            subscriber.onCompleted();
        } catch (Exception e) {
            // The exception is logged before onError so that it is recorded even if the subscriber
            // ignores errors.
            Timber.e(e.toString());
            subscriber.onError(e);
        }
    }
}
