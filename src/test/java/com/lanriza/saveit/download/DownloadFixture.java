package com.lanriza.saveit.download;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.lanriza.saveit.TestServer;
import com.lanriza.saveit.data.rx.DownloadUtils;
import com.lanriza.saveit.stubs.VideoInfoServer;
import com.lanriza.saveit.ui.activities.SaveItActivity;
import com.lanriza.saveit.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.getStaticField;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

/**
 * Shared by the download tests: a page server, the video info stand-in as the endpoint, a clean
 * DownloadManager and video info client per test, the download events, waits and database rows.
 * testurl.com (a supported video site) is mapped to 127.0.0.1 by src/test/resources/hosts.
 */
public abstract class DownloadFixture {

    protected TestServer server;
    protected VideoInfoServer info;
    protected Application app;
    protected static final List<Object> events = Collections.synchronizedList(new ArrayList<>());
    private final List<ActivityController<?>> activities = new ArrayList<>();
    private ServiceController<BackgroundService> service;
    private final Recorder recorder = new Recorder();

    /** Hears every event on the app's bus, as the screens do. */
    public static class Recorder {
        public void onEvent(Object event) { events.add(event); }
    }

    @Before
    public void startServers() throws Exception {
        app = RuntimeEnvironment.getApplication();
        events.clear();
        PrefUtils.setFirstRun(app, false);
        server = new TestServer();
        info = new VideoInfoServer(0);
        System.setProperty("saveit.videoinfo.endpoint", info.endpoint());
        resetStatics();
    }

    @After
    public void stopServers() throws Exception {
        EventBus.getDefault().unregister(recorder);
        for (ActivityController<?> controller : activities) {
            controller.pause().stop().destroy();
        }
        if (service != null) service.destroy();
        resetStatics();
        server.stop();
        info.stop();
    }

    /** The DownloadManager (thread pool, downloads.db), the video info client and the event bus live per process. */
    public static void resetStatics() {
        // What the bus posted to the main thread is delivered before the looper is reset, or its
        // main-thread poster stays stuck for later tests.
        shadowOf(Looper.getMainLooper()).idle();
        Object manager = getStaticField(DownloadManager.class, "instance");
        if (manager != null) {
            ((ExecutorService) getField(getField(manager, "threadPool"), "executor")).shutdownNow();
            setStaticField(DownloadManager.class, "instance", null);
        }
        setStaticField(DownloadUtils.class, "apiManager", null);
    }

    protected void recordEvents() {
        EventBus.getDefault().register(recorder);
    }

    protected String site(String path) {
        return server.url(path).replace("127.0.0.1", "testurl.com");
    }

    protected static byte[] page(String... properties) {
        StringBuilder html = new StringBuilder("<html><head>");
        for (int i = 0; i < properties.length; i += 2) {
            html.append("<meta property=\"").append(properties[i]).append("\" content=\"").append(properties[i + 1]).append("\">");
        }
        return html.append("</head><body></body></html>").toString().getBytes();
    }

    protected static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    protected SaveItActivity start(Intent intent) {
        ActivityController<SaveItActivity> controller = Robolectric.buildActivity(SaveItActivity.class, intent.setClass(app, SaveItActivity.class));
        activities.add(controller);
        return controller.setup().get();
    }

    /** Hands each start request sent to BackgroundService to the one running service, as Android would. */
    protected void runStartedDownloads() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.hasExtra("request")) {
                service = service != null ? service.withIntent(intent) : Robolectric.buildService(BackgroundService.class, intent).create();
                service.startCommand(0, 1);
            }
        }
    }

    /** Lets the background threads and the main looper (and its clock) run until done. */
    protected static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    protected List<String[]> rows(String database, String sql) {
        List<String[]> rows = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(database).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                String[] row = new String[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = cursor.getString(i);
                }
                rows.add(row);
            }
        } finally {
            db.close();
        }
        return rows;
    }
}
