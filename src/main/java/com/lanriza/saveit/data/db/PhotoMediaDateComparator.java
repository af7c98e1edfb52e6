/*
 * Orders photo media by dateAdded, newest first, and is used by PhotoMediaSorter for its in-place
 * sort.
 */
package com.lanriza.saveit.data.db;

import com.lanriza.saveit.data.model.Media;

import java.util.Comparator;

class PhotoMediaDateComparator implements Comparator<Media> {

    final PhotoMediaSorter owner;

    PhotoMediaDateComparator(PhotoMediaSorter owner) {
        this.owner = owner;
    }

	@Override
	public int compare(Media left, Media right) {
		return compareByDateAddedDesc(left, right);
	}

    public int compareByDateAddedDesc(final Media left, final Media right) {
		// The arguments are swapped to reverse the order: a later left date gives a negative
		// result, so left comes first.
		return right.dateAdded.compareTo(left.dateAdded);
	}
}
