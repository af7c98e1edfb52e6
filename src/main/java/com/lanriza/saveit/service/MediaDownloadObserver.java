/*
 * Receives the media emitted by the observable that ClipboardService.downloadUrl subscribes to.
 * Each non-null item becomes a DownloadRequest sent as a start-download intent through the service
 * as context. Completion and errors are ignored.
 */
package com.lanriza.saveit.service;

import com.lanriza.saveit.data.model.Media;
import com.lanriza.saveit.download.DownloadIntents;
import com.lanriza.saveit.download.DownloadRequest;

import rx.Observer;

class MediaDownloadObserver
        implements Observer<Media>
{
    final ClipboardService service;

    MediaDownloadObserver(ClipboardService service)
    {
        this.service = service;
    }

    public void onCompleted()
    {
    }

    public void onError(Throwable e)
    {
    }

    public void onNext(Media media)
    {
        downloadMedia(media);
    }

    public void downloadMedia(Media media)
    {
        if (media != null) {
            DownloadRequest request = new DownloadRequest(media);
            DownloadIntents.sendStartDownload(service, request);
        }
    }
}
