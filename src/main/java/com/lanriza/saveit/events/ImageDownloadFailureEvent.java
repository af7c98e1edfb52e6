/*
 * Field-less marker event; only its type carries meaning to a receiver.
 */
package com.lanriza.saveit.events;

public class ImageDownloadFailureEvent {
    public ImageDownloadFailureEvent() {

    }
}
