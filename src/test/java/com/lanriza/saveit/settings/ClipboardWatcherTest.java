/*
 * Robolectric tests of the service that watches the clipboard for links. Each test gets a local
 * TestServer whose page carries og:image and og:title meta tags pointing at a three-byte JPEG.
 * startWatching turns auto-download on, launches the main screen, and builds ClipboardService from
 * the start intent that launch issued. After that, copying text either posts a notification (tag
 * "SaveIt", id 123) or starts BackgroundService with a DownloadRequest. runSentCommand feeds each
 * notification action's intent back into the same service controller, so the watcher field is
 * shared state that tearDown must destroy.
 */
package com.lanriza.saveit.settings;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lanriza.saveit.TestServer;
import com.lanriza.saveit.download.BackgroundService;
import com.lanriza.saveit.download.DownloadRequest;
import com.lanriza.saveit.service.ClipboardService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

import static com.lanriza.saveit.settings.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClipboardWatcherTest {

    /**
     * Local HTTP server for one test, created in setUp and stopped in tearDown.
     */
    TestServer server;
    /**
     * The link every test copies; assertDownloadStarted expects it back as the request's original
     * media path.
     */
    String page;
    /**
     * Stays null in tests that never call startWatching, which is why tearDown checks it before
     * destroying.
     */
    ServiceController<ClipboardService> watcher;
    /**
     * Shadow of the system notification manager, used to fetch the posted notification by tag and
     * id and to count how many are still showing.
     */
    ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));

    @Before
    public void setUp() throws Exception {
        // LockManager is static, so the lock must be reset before this test's launch reads it.
        resetLock();
        server = new TestServer();
        page = server.url("/cat");
        // The meta tags supply the image URL (/cat.jpg) and the title "A cat" that
        // assertDownloadStarted checks.
        server.put("/cat", "text/html", ("<html><head><meta property=\"og:image\" content=\"" + server.url("/cat.jpg")
                + "\"><meta property=\"og:title\" content=\"A cat\"></head></html>").getBytes());
        server.put("/cat.jpg", "image/jpeg", new byte[]{1, 2, 3});
    }

    @After
    public void tearDown() {
        // aLaunchWithAutoDownloadOnLeavesTheRunningWatcherRunning never starts a watcher, so the
        // field can still be null here.
        if (watcher != null) {
            watcher.destroy();
        }
        server.stop();
    }

    @Test
    public void aCopiedLinkPostsTheNotificationWhoseActionsDownloadOrDismiss() throws Exception {
        startWatching(true);
        copy("look at this " + page);
        // The title is the bare link, so the surrounding words "look at this" were stripped off.
        Notification notification = notifications.getNotification("SaveIt", 123);
        assertEquals(page, notification.extras.getString(Notification.EXTRA_TITLE));
        // Posting the notification alone must not start any service.
        assertNull(shadowOf(app()).getNextStartedService());

        // Action 1 dismisses; its intent carries requestType 2.
        notification.actions[1].actionIntent.send();
        runSentCommand(2);
        assertEquals(0, notifications.size());

        // Copying again posts the notification again, so action 0 (requestType 1, download) can be
        // tested on a fresh one.
        copy(page);
        notifications.getNotification("SaveIt", 123).actions[0].actionIntent.send();
        runSentCommand(1);
        assertEquals(0, notifications.size());
        assertDownloadStarted();
    }

    @Test
    public void theDownloadActionFetchesTheLinkCopiedLast() throws Exception {
        startWatching(true);
        copy(server.url("/copied-first"));
        // The second copy replaces the first, and only this later link may be downloaded.
        copy(page);
        notifications.getNotification("SaveIt", 123).actions[0].actionIntent.send();
        runSentCommand(1);
        assertDownloadStarted();
    }

    @Test
    public void aLaunchWithAutoDownloadOnLeavesTheRunningWatcherRunning() {
        prefs().edit().putBoolean("pref_should_automaticaly_download_media", true).commit();
        // A RunningServiceInfo for ClipboardService makes the launch see the watcher as already
        // running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), ClipboardService.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        start();
        // Neither a stop nor a second ClipboardService start may happen; the loop checks that
        // every started service is BackgroundService.
        assertNull(shadowOf(app()).getNextStoppedService());
        Intent started;
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void withoutTheNotificationACopiedLinkIsDownloadedAtOnce() throws Exception {
        // With the notification off, the copied link goes straight to download and nothing is
        // posted.
        startWatching(false);
        copy("look at this " + page);
        assertDownloadStarted();
        assertEquals(0, notifications.size());
    }

    @Test
    public void textWithoutAValidLinkIsIgnored() throws Exception {
        startWatching(true);
        // A plain sentence, an ftp link and an http URL containing a space all fail to count as
        // links.
        copy("no link here");
        copy("ftp://127.0.0.1/file");
        copy("http://not a link");
        assertEquals(0, notifications.size());
        assertNull(shadowOf(app()).getNextStartedService());
    }

    /** Auto-download on: the app's start starts the watcher, which then runs. */
    private void startWatching(boolean notify) {
        // Both preferences are committed before start so the launch reads them.
        prefs().edit().putBoolean("pref_should_automaticaly_download_media", true)
                .putBoolean("pref_should_show_notification", notify).commit();
        start();
        Intent started;
        // Skips started services until the ClipboardService intent that the launch issued.
        do {
            started = shadowOf(app()).getNextStartedService();
        } while (!ClipboardService.class.getName().equals(started.getComponent().getClassName()));
        // Drains the remaining starts so that later assertions see only services started by the
        // watcher itself.
        while (shadowOf(app()).getNextStartedService() != null) {
            // the start's own resume call to BackgroundService
        }
        // The service is built from the very intent the app sent, with start id 1; runSentCommand
        // later uses start id 2.
        watcher = Robolectric.buildService(ClipboardService.class, started).create().startCommand(0, 1);
    }

    private void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", text));
    }

    /** The intent that the notification action sent reaches the running watcher. */
    private void runSentCommand(int requestType) {
        Intent sent = shadowOf(app()).getNextStartedService();
        // getIntExtra defaults to 0, so a missing requestType never matches 1 (download) or 2
        // (dismiss).
        assertEquals(ClipboardService.class.getName(), sent.getComponent().getClassName());
        assertEquals(requestType, sent.getIntExtra("requestType", 0));
        // withIntent plus startCommand delivers onStartCommand to the same running instance rather
        // than a new one.
        watcher.withIntent(sent).startCommand(0, 2);
    }

    /** BackgroundService is asked to download the media looked up from the page. */
    private void assertDownloadStarted() throws Exception {
        // A one-element array lets the lambda store the intent it found, since it may only capture
        // effectively final locals.
        final Intent[] started = new Intent[1];
        // The page lookup can finish later, so waitFor idles the looper and polls for up to 10 s.
        waitFor(() -> (started[0] = shadowOf(app()).getNextStartedService()) != null);
        assertEquals(BackgroundService.class.getName(), started[0].getComponent().getClassName());
        DownloadRequest request = (DownloadRequest) started[0].getSerializableExtra("request");
        assertNotNull(request);
        assertEquals(page, request.getMedia().orginalMediaPath);
        // The photo URL comes from og:image and the title from og:title on the served page.
        assertEquals(server.url("/cat.jpg"), request.getMedia().photo.photoUrl);
        assertEquals("A cat", request.getMedia().photo.title);
    }
}
