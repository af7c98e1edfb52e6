/*
 * The OnSubscribe behind observeDownloads: each subscription runs queryDownloads with the stored
 * arguments and emits the resulting list once. Because the query runs here, nothing touches the
 * database until something subscribes, and a second subscription queries again.
 */
package com.lanriza.saveit.download;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

class QueryDownloadsOnSubscribe implements Observable.OnSubscribe<List<DownloadRequest>> {
    final DownloadManager manager;
    final String selection;
    final String[] selectionArgs;
    final String sortOrder;

    QueryDownloadsOnSubscribe(DownloadManager manager, String selection, String[] selectionArgs, String sortOrder) {
        this.manager = manager;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    @Override
    public void call(Subscriber<? super List<DownloadRequest>> subscriber) {
        try {
            subscriber.onNext(manager.queryDownloads(selection, selectionArgs, sortOrder));
        } catch (Exception e) {
            // A thrown exception goes to onError; onCompleted is called after either path.
            subscriber.onError(e);
        }

        subscriber.onCompleted();
    }
}
