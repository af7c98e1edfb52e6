package com.lanriza.saveit.data.db;

import com.lanriza.saveit.data.model.Media;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

class VineMediaQuery implements Observable.OnSubscribe<List<Media>> {

    final MediaRxDatabaseHelper helper;

    VineMediaQuery(MediaRxDatabaseHelper helper) {
        this.helper = helper;
    }

    /**
     * Emits the whole getVineMedia list exactly once, then completes; getter exceptions are not
     * turned into onError here.
     */
    @Override
    public void call(Subscriber<? super List<Media>> subscriber) {
        List<Media> medias = helper.databaseHelper.getVineMedia();
        subscriber.onNext(medias);
        subscriber.onCompleted();
    }
}
