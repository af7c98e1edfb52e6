/*
 * SaveItModule binds it as a singleton to MediaSQLiteOpenHelper and hands that instance to
 * MediaRxDatabaseHelper.
 */
package com.lanriza.saveit.data.db;

import com.lanriza.saveit.data.model.Media;

import java.util.Collection;
import java.util.List;

/**
 * Blocking media queries and writes; MediaRxDatabaseHelper wraps them in Observables.
 */
public interface DatabaseHelper {

    List<Media> getAllMedia();

    /**
     * Each getter from here to getPhotoMedia is called by one matching Query class.
     */
    List<Media> getInstagramMedia();

    List<Media> getVineMedia();

    List<Media> getPinterestMedia();

    List<Media> getWeHeartItMedia();

    List<Media> getVideoMedia();

    List<Media> getPhotoMedia();

    void saveMedia(Media media);

    void saveAllMedia(Collection<Media> c);

    void deleteMedia(Media media);
}
