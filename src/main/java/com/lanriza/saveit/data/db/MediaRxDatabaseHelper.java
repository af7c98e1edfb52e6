/*
 * Wraps the blocking DatabaseHelper in RxJava Observables. Each read builds a query OnSubscribe,
 * runs it on the io scheduler, delivers the result on the Android main thread and sorts it newest
 * first. Save and delete wrap an action that emits true or an error. Nothing runs until
 * subscription, and because Observable.create makes a cold source, each subscription repeats the
 * database call. The package-private query, sorter and action classes reach the shared
 * databaseHelper through this object.
 */
package com.lanriza.saveit.data.db;

import com.lanriza.saveit.data.model.Media;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MediaRxDatabaseHelper implements RxDatabaseHelper {

    /**
     * This field is package-private so the query and action classes can call it directly. It is
     * assigned once, in the constructor.
     */
    final DatabaseHelper databaseHelper;

    public MediaRxDatabaseHelper(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    @Override
    public Observable<List<Media>> observeAllMedia() {
        // AllMediaQuery reads the list and AllMediaSorter then sorts it in place, newest
        // dateAdded first; every observe method below keeps this query, scheduler, sorter order.
        return Observable
                .create(new AllMediaQuery(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new AllMediaSorter(this));
    }

    @Override
    public Observable<List<Media>> observeInstagramMedia() {
        // Because doOnNext comes after observeOn, the in-place sort runs on the main thread.
        // Placing it above observeOn would sort on the io thread instead.
        return Observable
                .create(new InstagramMediaQuery(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new InstagramMediaSorter(this));
    }

    @Override
    public Observable<List<Media>> observeVineMedia() {
        return Observable
                .create(new VineMediaQuery(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new VineMediaSorter(this));
    }

    @Override
    public Observable<List<Media>> observePinterestMedia() {
        return Observable
                .create(new PinterestMediaQuery(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new PinterestMediaSorter(this));
    }

    @Override
    public Observable<List<Media>> observeWeHeartItMedia() {
        // This follows the same shape as the other observe methods; only the query class and the
        // sorter class change between them.
        return Observable
                .create(new WeHeartItMediaQuery(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new WeHeartItMediaSorter(this));
    }

    @Override
    public Observable<List<Media>> observeVideoMedia() {
        return Observable
                .create(new VideoMediaQuery(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new VideoMediaSorter(this));
    }

    @Override
    public Observable<List<Media>> observePhotoMedia() {
        return Observable
                .create(new PhotoMediaQuery(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new PhotoMediaSorter(this));
    }

    @Override
    public Observable<Boolean> saveMedia(Media media) {
        // There is no sorter step here: the action emits a single Boolean, and errors from saving
        // arrive as onError on the main thread.
        return Observable
                .create(new SaveMediaAction(this, media))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> deleteMedia(Media media) {
        // Each subscription runs the delete again, so subscribing twice deletes twice.
        return Observable
                .create(new DeleteMediaAction(this, media))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
