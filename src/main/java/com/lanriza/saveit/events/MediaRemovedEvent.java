/*
 * Carries one Media object, set in the constructor and returned by getMedia.
 */
package com.lanriza.saveit.events;

import com.lanriza.saveit.data.model.Media;

public class MediaRemovedEvent {

    Media mMedia;

    public MediaRemovedEvent(Media media) {
        mMedia = media;
    }

    public Media getMedia() {
        return mMedia;
    }
}
