package com.lanriza.saveit.data.api;

import com.lanriza.saveit.data.api.model.VideoInfo;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The video info service: given a page URL it answers the page's video stream, thumbnail and
 * title as JSON.
 */
public interface VideoInfoApi {

    @GET("/info")
    VideoInfo getVideoInfo(@Query("url") String url);
}
