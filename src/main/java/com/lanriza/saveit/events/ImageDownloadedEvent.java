/*
 * Field-less marker event whose type alone is the whole message.
 */
package com.lanriza.saveit.events;

public class ImageDownloadedEvent {
    public ImageDownloadedEvent() {

    }
}
