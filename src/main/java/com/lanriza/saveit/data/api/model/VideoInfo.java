package com.lanriza.saveit.data.api.model;

/**
 * The video info API's answer, e.g. {"url": "...", "thumbnail": "...", "title": "..."}.
 */
public class VideoInfo {
    String url;
    String thumbnail;
    String title;

    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }
}
