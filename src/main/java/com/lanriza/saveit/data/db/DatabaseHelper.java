package com.lanriza.saveit.data.db;

import com.lanriza.saveit.data.model.Media;

import java.util.Collection;
import java.util.List;

/**
 * Blocking media queries and writes; MediaRxDatabaseHelper wraps them in Observables.
 */
public interface DatabaseHelper {

    List<Media> getPendingMedia();

    List<Media> getDownloadedMedia();

    List<Media> getFailedMedia();

    List<Media> getFavoriteMedia();

    List<Media> getRecentMedia();

    List<Media> getDeletedMedia();

    List<Media> getAllMedia();

    void saveMedia(Media media);

    void saveAllMedia(Collection<Media> c);

    void deleteMedia(Media media);
}
