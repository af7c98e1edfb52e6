/*
 * Declares reactive counterparts of the database helper: each query emits a list of Media, and
 * each save or delete emits a Boolean result.
 */
package com.lanriza.saveit.data.db;

import com.lanriza.saveit.data.model.Media;

import java.util.List;

import rx.Observable;

public interface RxDatabaseHelper {

  Observable<List<Media>> observeAllMedia();

  Observable<List<Media>> observeInstagramMedia();

  Observable<List<Media>> observeVineMedia();

  Observable<List<Media>> observePinterestMedia();

  Observable<List<Media>> observeWeHeartItMedia();

  Observable<List<Media>> observeVideoMedia();

  Observable<List<Media>> observePhotoMedia();

  Observable<Boolean> saveMedia(Media media);

  Observable<Boolean> deleteMedia(Media media);
}
