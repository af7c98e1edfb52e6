/*
 * Acts as the doOnNext step of the photo stream, reordering each emitted list in place by
 * dateAdded, newest first, before subscribers see it.
 */
package com.lanriza.saveit.data.db;

import com.lanriza.saveit.data.model.Media;

import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

class PhotoMediaSorter implements Action1<List<Media>> {

    final MediaRxDatabaseHelper helper;

    PhotoMediaSorter(MediaRxDatabaseHelper helper) {
        this.helper = helper;
    }

    @Override
    public void call(List<Media> medias) {
        sortByDateAdded(medias);
    }

	public void sortByDateAdded(final List<Media> items) {
        // This mutates items, so the list must be modifiable. The stable sort keeps items with
        // equal dates in the order the query returned them.
        Collections.sort(items, new PhotoMediaDateComparator(this));
	}
}
