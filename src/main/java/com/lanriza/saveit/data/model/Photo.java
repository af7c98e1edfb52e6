package com.lanriza.saveit.data.model;

import com.lanriza.saveit.utils.Utils;

import java.io.Serializable;

public class Photo  implements Serializable {
  public String photoUrl;
  public String title;
  public String description;
  public String ownerId;
  public int width;
  public int height;

  /**
   * Judged by the extension of photoUrl, the same extension the downloaded file is given.
   */
  public boolean isGif() {
    return photoUrl != null && Utils.getFileExtension(photoUrl).equalsIgnoreCase("gif");
  }
}
