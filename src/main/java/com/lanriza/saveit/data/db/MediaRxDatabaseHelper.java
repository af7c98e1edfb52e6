package com.lanriza.saveit.data.db;

import com.lanriza.saveit.data.model.Media;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Wraps each DatabaseHelper call in an Observable, so the query or write runs only when
 * subscribed, and again for every subscription.
 */
public class MediaRxDatabaseHelper implements RxDatabaseHelper {

    final DatabaseHelper databaseHelper;

    public MediaRxDatabaseHelper(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    @Override
    public Observable<List<Media>> observeAllMedia() {
        // PendingMediaQuery reads the list and PendingMediaSorter then sorts it in place, newest
        // dateAdded first; every observe method below keeps this query, scheduler, sorter order.
        return Observable
                .create(new PendingMediaQuery(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new PendingMediaSorter(this));
    }

    @Override
    public Observable<List<Media>> observeInstagramMedia() {
        return Observable
                .create(new DownloadedMediaQuery(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new DownloadedMediaSorter(this));
    }

    @Override
    public Observable<List<Media>> observeVineMedia() {
        return Observable
                .create(new FailedMediaQuery(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new FailedMediaSorter(this));
    }

    @Override
    public Observable<List<Media>> observePinterestMedia() {
        return Observable
                .create(new FavoriteMediaQuery(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new FavoriteMediaSorter(this));
    }

    @Override
    public Observable<List<Media>> observeWeHeartItMedia() {
        return Observable
                .create(new RecentMediaQuery(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new RecentMediaSorter(this));
    }

    @Override
    public Observable<List<Media>> observeVideoMedia() {
        return Observable
                .create(new DeletedMediaQuery(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new DeletedMediaSorter(this));
    }

    @Override
    public Observable<List<Media>> observePhotoMedia() {
        return Observable
                .create(new AllMediaQuery(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new AllMediaSorter(this));
    }

    /**
     * Emits true only after a successful save; a failed save reaches subscribers through onError,
     * never as false.
     */
    @Override
    public Observable<Boolean> saveMedia(Media media) {
        return Observable
                .create(new SaveMediaAction(this, media))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same contract as saveMedia: true on success, onError on failure.
     */
    @Override
    public Observable<Boolean> deleteMedia(Media media) {
        return Observable
                .create(new DeleteMediaAction(this, media))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
