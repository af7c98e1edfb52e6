/*
 * Video part of a Media; isVideoAvailable treats any non-null videoUrl as a video.
 */
package com.lanriza.saveit.data.model;

import java.io.Serializable;

public class Video  implements Serializable {
  public long _id;
  public boolean openInExternalPlayer = false;
  public String videoUrl;
  public String title;
  public String description;

  public boolean isVideoAvailable() {
    return videoUrl != null;
  }
}
