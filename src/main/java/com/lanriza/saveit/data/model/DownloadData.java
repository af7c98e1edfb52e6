/*
 * Serializable download status of a media item: progress, saved photo and video file paths, and
 * current state.
 */
package com.lanriza.saveit.data.model;

import java.io.Serializable;

public class DownloadData implements  Serializable{
    public int downloadProgress;
    public String downloadedPhotoFilePath;
    public String downloadedVideoFilePath;
    public DownloadState state;

}
