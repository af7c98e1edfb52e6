/*
 * Holds one saved media item with its service, photo and video parts, download status and time
 * added. It is serializable, and equality depends only on orginalMediaPath.
 */
package com.lanriza.saveit.data.model;

import java.io.Serializable;
import java.util.Date;

public class Media  implements Serializable {

  public Long _id;
  public DownloadData downloadData;
  public String orginalMediaPath;
  public ServiceType serviceType;
  public Photo photo;
  public Video video;
  public Date dateAdded;

  public Media() {
    downloadData = new DownloadData();
    photo = new Photo();
    video = new Video();
    dateAdded = new Date();
  }

  /**
   * Sets only the path; downloadData, photo, video and dateAdded stay null.
   */
  public Media(String orginalMediaPath) {
    this.orginalMediaPath = orginalMediaPath;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Media media = (Media) o;

    // Two Media are equal when their orginalMediaPath strings match or both are null; the helper's
    // save methods match stored rows by this.
    return !(orginalMediaPath != null ? !orginalMediaPath.equals(media.orginalMediaPath)
        : media.orginalMediaPath != null);
  }

  @Override public int hashCode() {
    return orginalMediaPath != null ? orginalMediaPath.hashCode() : 0;
  }

  public String getTitle() {
    // Returns the first non-empty value among photo title, video title, photo description, then
    // the path; for example, blank titles with description "Sunset" give "Sunset".
    String title = "";
    if (photo.title != null && photo.title.length() > 0) {
      title = photo.title;
    } else if (video.title != null && video.title.length() > 0) {
      title = video.title;
    } else if (photo.description != null && photo.description.length() > 0) {
      title = photo.description;
    } else if (orginalMediaPath != null) {
      title = orginalMediaPath;
    }
    return title;
  }
}
