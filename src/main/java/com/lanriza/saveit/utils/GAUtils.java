/*
 * Builds Google Analytics event hits and sends them through a caller-supplied Tracker. Each create
 * method returns an unbuilt EventBuilder with a fixed category and action and a caller-supplied
 * label. A caller creates an event, then hands it to sendHit, which builds and sends it.
 */
package com.lanriza.saveit.utils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanriza.saveit.data.model.ServiceType;

public class GAUtils {

    public static void sendHit(Tracker tracker, HitBuilders.EventBuilder event) {
        tracker.send(event.build());
    }

    public static HitBuilders.EventBuilder createFileDownloadedEvent(String fileName) {
        return new HitBuilders.EventBuilder()
                .setCategory("Application functionality")
                .setAction("File downloaded")
                .setLabel(fileName);
    }

    public static HitBuilders.EventBuilder createTryingDownloadUrlEvent(String url) {
        return new HitBuilders.EventBuilder()
                .setCategory("Application functionality")
                .setAction("Trying download url")
                .setLabel(url);
    }

    /**
     * The label is the enum constant's name, so renaming a ServiceType constant changes the
     * reported label; a null service throws NullPointerException.
     */
    public static HitBuilders.EventBuilder createServiceEvent(ServiceType service) {
        return new HitBuilders.EventBuilder()
                .setCategory("Supported download services")
                .setAction("Service")
                .setLabel(service.name());
    }
}
