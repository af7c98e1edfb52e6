package com.lanriza.saveit.data.api;

import com.lanriza.saveit.data.api.model.VideoInfo;
import com.lanriza.saveit.exceptions.ServiceNotSupportedException;

/**
 * Calls the video info API on the caller's thread.
 */
public class VideoInfoApiManager {

    private final VideoInfoApi api;

    public VideoInfoApiManager(VideoInfoApi api) {
        this.api = api;
    }

    public VideoInfo getVideoInfo(String url) throws ServiceNotSupportedException {
        VideoInfo videoInfo = api.getVideoInfo(url);
        // The service answers no stream for a page that it cannot read.
        if (videoInfo == null || videoInfo.getUrl() == null) {
            throw new ServiceNotSupportedException();
        }
        return videoInfo;
    }
}
