/*
 * Drives the current-downloads screen and BackgroundService against a local TestServer with real
 * files and databases. startApp builds the activity, and deliver hands every queued
 * BackgroundService intent to one ServiceController, so intents must go through deliver to take
 * effect. waitFor polls a condition while idling the main looper, up to 10 s. State is observed
 * through the RecyclerView's first row, the downloads table's first row and the downloaded files.
 * The files' paths come from the last Media built by media(). setUp and tearDown reset the
 * download statics and close the database so that tests do not share downloads.
 */
package com.lanriza.saveit.download;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanriza.saveit.R;
import com.lanriza.saveit.TestServer;
import com.lanriza.saveit.data.db.MediaSQLiteOpenHelper;
import com.lanriza.saveit.data.model.Media;
import com.lanriza.saveit.data.model.ServiceType;
import com.lanriza.saveit.service.ClipboardService;
import com.lanriza.saveit.ui.activities.SaveItActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The current-downloads screen, pause and resume, remove, resume on start and on boot. */
@RunWith(RobolectricTestRunner.class)
public class CurrentDownloadsTest {

    /**
     * Filled by bytes(): 4000 and 120000 bytes with different steps, so byte-for-byte checks catch
     * swapped, shifted or truncated files.
     */
    private final byte[] photo = bytes(4000, 3), video = bytes(120000, 7);
    private TestServer server;
    private Application app;
    private ActivityController<SaveItActivity> controller;
    private SaveItActivity activity;
    private ServiceController<BackgroundService> service;
    /**
     * Starts for services other than BackgroundService, collected by deliver instead of being run.
     */
    private final List<Intent> otherServices = new ArrayList<>();
    /**
     * Replaced by every media() call; photoPath and videoPath read from the last one.
     */
    private Media media;
    /**
     * Opened directly on the same downloads database the app uses, for inserting rows and reading
     * columns.
     */
    private DownloadDatabase downloadsDb;

    @Before
    public void setUp() throws Exception {
        // Port 0 makes each test's server take a free port, and media() builds its URLs from it.
        server = new TestServer().put("/p.jpg", "image/jpeg", photo).put("/v.mp4", "video/mp4", video);
        app = RuntimeEnvironment.getApplication();
        // Marks the app as already run, so the tutorial is not started on top of the screen being
        // driven.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_first_run", false).commit();
        DownloadFixture.resetStatics(); // a fresh DownloadManager over this test's downloads.db
        downloadsDb = new DownloadDatabase(app);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop(); // its screens leave the event bus
        }
        DownloadFixture.resetStatics();
        // Ends in-flight transfers, which TestServer treats as a client that went away.
        server.stop();
        ((DownloadDatabaseOpenHelper) field(DownloadDatabase.class, "openHelper").get(downloadsDb)).close();
    }

    @Test
    public void screenListsTheDownloadWithItsProgressAndDropsItWhenComplete() throws Exception {
        saveItSlowlyOnTheScreen();
        // 120000 bytes shows as "120.0 kB", so sizes are counted in thousands here; "0 B" at the
        // start would mean nothing counted yet.
        waitFor(() -> row() != null && text(R.id.stats).endsWith("/ 120.0 kB") && !text(R.id.stats).startsWith("0 B"));
        assertEquals(View.GONE, emptyView().getVisibility());
        assertEquals("A title", text(R.id.photoTitle));
        // A percentage with one decimal, for example "12.5%".
        assertTrue(text(R.id.currentProgress), text(R.id.currentProgress).matches("\\d+\\.\\d%"));
        assertTrue(text(R.id.speed), text(R.id.speed).matches("[\\d.]+ k?B/s"));
        assertEquals("Pause", text(R.id.playButton));
        // Lets the remaining bytes go out at full speed so completion falls within waitFor's 10 s.
        server.delayPerKb = 0;
        // The completed download's row leaves the list.
        waitFor(() -> rows() == 0);
        assertEquals(View.VISIBLE, emptyView().getVisibility());
        assertArrayEquals(video, Files.readAllBytes(new File(videoPath()).toPath()));
    }

    @Test
    public void aDownloadCutOffStaysListedInErrorWithItsStartButton() throws Exception {
        saveItSlowlyOnTheScreen();
        // The video's partial file only grows once the 4000-byte photo is done; past 10000 bytes
        // the transfer is well under way.
        waitFor(() -> rows() == 1 && new File(videoPath() + ".download").length() > 10000);
        // Cuts the transfer mid-stream, so the client sees a broken download.
        server.stop();
        // The row keeps error status and its button offers Start.
        waitFor(() -> "status_error".equals(column("status")) && "Start".equals(text(R.id.playButton)));
        assertEquals(1, rows());
    }

    @Test
    public void pauseKeepsThePartialFileAndResumeContinuesWithRange() throws Exception {
        saveItSlowlyOnTheScreen();
        File partial = new File(videoPath() + ".download");
        long paused = pauseMidwayThenStart(partial);
        assertTrue(paused < video.length);
        // The resume request's Range starts exactly at the byte count left on disk when paused.
        assertTrue(server.requests.toString(), server.requests.contains("GET /v.mp4 bytes=" + paused + "-"));
        assertArrayEquals(video, Files.readAllBytes(new File(videoPath()).toPath()));
        // The partial file is gone once the finished file holds all the bytes.
        assertFalse(partial.exists());
    }

    @Test
    public void pauseDuringThePhotoStopsBeforeTheVideoAndStartResumesBoth() throws Exception {
        // A 120000-byte photo takes about 12 s at 100 ms per KiB, so the 30000-byte pause lands
        // during the photo.
        byte[] largePhoto = bytes(120000, 5);
        server.put("/p.jpg", "image/jpeg", largePhoto);
        saveItSlowlyOnTheScreen();
        long paused = pauseMidwayThenStart(new File(photoPath() + ".download"));
        // the finished photo alone marks the row complete a moment before the video starts
        waitFor(() -> "status_complete".equals(column("status")) && new File(videoPath()).length() == video.length);
        // Position of the ranged photo request in arrival order; −1 if it never came.
        int resumed = server.requests.indexOf("GET /p.jpg bytes=" + paused + "-");
        // The video's first, unranged GET comes only after the photo resumed, so the pause held
        // off the video.
        assertTrue(server.requests.toString(), resumed >= 0 && resumed < server.requests.indexOf("GET /v.mp4"));
        assertArrayEquals(largePhoto, Files.readAllBytes(new File(photoPath()).toPath()));
        assertArrayEquals(video, Files.readAllBytes(new File(videoPath()).toPath()));
    }

    @Test
    public void removeAsksThenDeletesTheRowTheMediaAndTheFiles() throws Exception {
        saveItSlowlyOnTheScreen();
        File photoFile = new File(photoPath()), partial = new File(videoPath() + ".download");
        // storedMedia() == 1 means the media record is saved; the photo, about 4 KiB, is already
        // complete by then.
        waitFor(() -> row() != null && partial.length() > 0 && storedMedia() == 1);
        // Checks the photo is whole before Remove, so its deletion below is meaningful.
        assertEquals(photo.length, photoFile.length());

        clickText("Remove");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirms the removal in the dialog that Remove opened.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen drops the row at once, before the service runs.
        assertEquals(0, rows());
        assertEquals(View.VISIBLE, emptyView().getVisibility());
        // Hands the removal intent to BackgroundService, which deletes the database row, the media
        // record and the files.
        deliver();
        // A null status means the downloads table has no rows left.
        waitFor(() -> column("status") == null && storedMedia() == 0
                && !partial.exists() && !photoFile.exists() && !new File(videoPath()).exists());
    }

    @Test
    public void startResumesAnUnfinishedDownloadWithRange() throws Exception {
        // the photo's bytes are all in its temp file, which an earlier run did not rename
        storeUnfinished(photo.length, 50000);

        // The start-time resume intent is what picks up the stored row.
        startApp();
        waitFor(() -> "status_complete".equals(column("status")) && new File(videoPath()).length() == video.length);
        // Continues the video from the 50000 bytes already on disk.
        assertTrue(server.requests.toString(), server.requests.contains("GET /v.mp4 bytes=50000-"));
        // An exact match finds only an unranged GET, so none was made.
        assertFalse(server.requests.contains("GET /v.mp4"));
        // The photo's temp file already held all 4000 bytes, so the photo needed no request at
        // all.
        assertFalse(server.requests.toString(), server.requests.toString().contains("/p.jpg"));
        assertArrayEquals(photo, Files.readAllBytes(new File(photoPath()).toPath()));
        assertArrayEquals(video, Files.readAllBytes(new File(videoPath()).toPath()));
    }

    @Test
    public void aServerThatIgnoresTheRangeGetsBothFilesStartedOver() throws Exception {
        // The server answers every Range request with 200 and the whole body.
        server.ignoreRange = true;
        // Only 1000 of the 4000 photo bytes are stored, so the photo needs a request too.
        storeUnfinished(1000, 50000);

        startApp();
        waitFor(() -> "status_complete".equals(column("status")) && new File(videoPath()).length() == video.length);
        // An exact match shows the file restarted from byte 0; appending the full body to the 1000
        // stored bytes would give 5000.
        assertArrayEquals(photo, Files.readAllBytes(new File(photoPath()).toPath()));
        assertArrayEquals(video, Files.readAllBytes(new File(videoPath()).toPath()));
    }

    @Test
    public void rowsFoundOnResumeHideTheEmptyView() throws Exception {
        startApp();
        clickText("Current downloads");
        waitFor(() -> emptyView().getVisibility() == View.VISIBLE);
        // Pauses the activity so the row is inserted while the screen is not resumed.
        controller.pause();
        DownloadRequest request = new DownloadRequest(media());
        request.setDownloadStatus("status_pause");
        downloadsDb.insert(request.toContentValues());

        // Resuming reloads the list and finds the inserted row.
        controller.resume();
        waitFor(() -> rows() == 1);
        assertEquals(View.GONE, emptyView().getVisibility());
    }

    @Test
    public void bootStartsTheClipboardWatcherAndResumesAndTheServiceStopsWithNothingToResume() throws Exception {
        // With auto-download on, boot also starts the clipboard watcher.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("pref_should_automaticaly_download_media", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Runs the resume intent in BackgroundService and collects the clipboard start in
        // otherServices.
        deliver();
        assertEquals(ClipboardService.class.getName(), otherServices.get(0).getComponent().getClassName());
        // With no rows to resume, the service stops itself.
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("pref_should_automaticaly_download_media", false).commit();
        otherServices.clear();
        // Second boot with auto-download off.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Read straight from the queue rather than through deliver.
        Intent resume = shadowOf(app).getNextStartedService();
        assertEquals(DownloadIntents.REQUEST_RESUME_DOWNLOADS, resume.getIntExtra("type", -1));
        // Nothing else is started: no clipboard watcher this time.
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    // --- the app as its user drives it

    private void startApp() throws Exception {
        // setup() runs create, start and resume, so the activity's start-time intents are already
        // queued.
        controller = Robolectric.buildActivity(SaveItActivity.class,
                new Intent(Intent.ACTION_MAIN).setClass(app, SaveItActivity.class)).setup();
        activity = controller.get();
        // Runs the resume request queued at start.
        deliver();
    }

    /** Opens current downloads from the drawer and, once its first load is in, saves a slow download. */
    private void saveItSlowlyOnTheScreen() throws Exception {
        startApp();
        clickText("Current downloads");
        // Waits for the first load to show the empty view, so the later row comes from the new
        // download and not from that load.
        waitFor(() -> emptyView().getVisibility() == View.VISIBLE);
        // At 100 ms per KiB, the 120000-byte video would take about 11.7 s, longer than waitFor's
        // 10 s, so the tests drop the delay before waiting for completion.
        server.delayPerKb = 100;
        saveIt(media());
    }

    /**
     * Pauses once the partial file passes 30000 bytes, checks that the download stays paused and
     * the file still, then starts it again at full speed; returns the paused length.
     */
    private long pauseMidwayThenStart(File partial) throws Exception {
        // At the slow rate 30000 bytes take about 3 s, which leaves time to press Pause midway.
        waitFor(() -> row() != null && partial.length() > 30000);
        clickText("Pause");
        // Hands the pause intent to BackgroundService.
        deliver();
        waitFor(() -> "status_pause".equals(column("status")));
        long paused = partial.length();
        // At the slow rate about three more KiB would arrive in 300 ms if the download were still
        // running.
        Thread.sleep(300);
        assertEquals("status_pause", column("status"));
        assertEquals(paused, partial.length());
        assertEquals("Start", text(R.id.playButton));

        // Full speed from here, so the resumed download completes within waitFor.
        server.delayPerKb = 0;
        clickText("Start");
        deliver();
        // Returns once the whole row completes, not just the paused file.
        waitFor(() -> "status_complete".equals(column("status")));
        return paused;
    }

    /** A started download's row, with the first bytes of its photo and video in their temp files. */
    private void storeUnfinished(int photoBytes, int videoBytes) throws Exception {
        DownloadRequest request = new DownloadRequest(media());
        // Writes the real body's first bytes, so a ranged resume joins onto matching data.
        write(photoPath() + ".download", photo, photoBytes);
        write(videoPath() + ".download", video, videoBytes);
        request.setTotalPhotoSize(photo.length);
        request.setDownloadPhotoSize(photoBytes);
        request.setTotalVideoSize(video.length);
        request.setDownloadVideoSize(videoBytes);
        // Stored as started, as a download cut off while in progress.
        request.setDownloadStatus("status_start");
        downloadsDb.insert(request.toContentValues());
    }

    private void saveIt(Media media) throws Exception {
        // Sends the start intent through the app's own helper; deliver then runs it.
        DownloadIntents.sendStartDownload(activity, new DownloadRequest(media));
        deliver();
    }

    /** Hands each intent started for BackgroundService to it, as the system does. */
    private void deliver() throws Exception {
        // Idles first so intents posted on the main thread are queued before draining.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (!intent.getComponent().getClassName().equals(BackgroundService.class.getName())) {
                otherServices.add(intent);
            } else if (service == null) {
                service = Robolectric.buildService(BackgroundService.class, intent).create().startCommand(0, 1);
            } else {
                // Later intents reuse the same service instance; every one passes startId 2.
                service.withIntent(intent).startCommand(0, 2);
            }
        }
        // Runs anything the service posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Media media() {
        media = new Media();
        // /page is never put into the server, so a request for it would get 404.
        media.orginalMediaPath = server.url("/page");
        media.serviceType = ServiceType.Other;
        media.photo.photoUrl = server.url("/p.jpg");
        media.photo.title = "A title";
        media.video.videoUrl = server.url("/v.mp4");
        return media;
    }

    private void clickText(String label) {
        View view = find(activity.getWindow().getDecorView(), label);
        // Climbs from the matching label to the nearest ancestor with a click listener, such as a
        // row button.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String label) {
        // contentEquals compares against any CharSequence, including styled text.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first in child order; the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View row() {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.current_downloads_list);
        // The first laid-out child, or null before any row is shown; text() needs it non-null.
        return list.getChildCount() == 0 ? null : list.getChildAt(0);
    }

    private int rows() {
        // The adapter's count, which can be ahead of the laid-out children.
        return ((RecyclerView) activity.findViewById(R.id.current_downloads_list)).getAdapter().getItemCount();
    }

    private String text(int id) {
        return ((TextView) row().findViewById(id)).getText().toString();
    }

    private View emptyView() {
        return activity.findViewById(R.id.current_downloads_empty);
    }

    private String column(String name) {
        // Reads the first row only; null when the table is empty.
        try (Cursor cursor = downloadsDb.query(new String[]{name}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private int storedMedia() {
        // Opens a fresh helper each call and closes it, so no connection is left open between
        // polls.
        MediaSQLiteOpenHelper helper = new MediaSQLiteOpenHelper(app);
        try {
            return helper.getAllMedia().size();
        } finally {
            helper.close();
        }
    }

    /** The paths that new DownloadRequest(media) gave the last media. */
    private String photoPath() {
        return media.downloadData.downloadedPhotoFilePath;
    }

    private String videoPath() {
        return media.downloadData.downloadedVideoFilePath;
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        // A fixed 10 s deadline counted from the first check.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Idles the main looper between checks so posted UI updates can make the condition
            // true.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void write(String path, byte[] body, int length) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Writes only the first length bytes of body.
            out.write(body, 0, length);
        }
    }

    private static byte[] bytes(int length, int step) {
        byte[] body = new byte[length];
        for (int i = 0; i < length; i++) {
            // Wraps modulo 256: with step 7, index 37 gives 259, stored as 3.
            body[i] = (byte) (i * step);
        }
        return body;
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
