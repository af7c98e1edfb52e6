/*
 * An Rx action that removeDownload hooks into doOnNext, so the service deletes the request's photo
 * and video files when the database delete emits. The emitted Boolean is ignored, so the files go
 * whatever value is reported.
 */
package com.lanriza.saveit.download;

import rx.functions.Action1;

class DeleteDownloadFilesAction implements Action1<Boolean> {
    final BackgroundService service;
    final DownloadRequest request;

    DeleteDownloadFilesAction(BackgroundService service, DownloadRequest request) {
        this.service = service;
        this.request = request;
    }

    @Override
    public void call(Boolean aBoolean) {
        deleteFilesAfterRemoval(aBoolean);
    }

    public void deleteFilesAfterRemoval(Boolean haveRemoved) {
        service.deleteDownloadFiles(request);
    }
}
