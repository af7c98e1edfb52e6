/*
 * Runs the whole "Save it" flow and its failure paths. The first test previews a shared site link,
 * taps Save it, checks the switch to CurrentDownloadFragment and the drawer highlight, then hands
 * the start intent to BackgroundService through runStartedDownloads. It follows the item across
 * the current downloads list and checks the downloads.db row, the Media JSON in socialmedia.db and
 * the saved files. The second test records bus events while downloads fail on a 500 and on a
 * refused connection. It then checks that a video link failing with 403 is replaced by the one the
 * reread page names.
 */
package com.lanriza.saveit.download;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lanriza.saveit.R;
import com.lanriza.saveit.data.model.DownloadState;
import com.lanriza.saveit.data.model.Media;
import com.lanriza.saveit.data.model.ServiceType;
import com.lanriza.saveit.download.events.*;
import com.lanriza.saveit.ui.activities.SaveItActivity;
import com.lanriza.saveit.ui.fragments.CurrentDownloadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** "Save it": the background download into storage, downloads.db and socialmedia.db, and its errors. */
@RunWith(RobolectricTestRunner.class)
public class SaveItTest extends DownloadFixture {

    @Test
    public void saveItDownloadsThePreviewedVideoInTheBackground() throws Exception {
        byte[] photo = png(40, 20), video = new byte[20000];
        // A seeded Random gives fixed video bytes; their length, 20000, is what total_video_size
        // must show.
        new Random(1).nextBytes(video);
        server.put("/watch/1", "text/html", page("og:video", "/v.mp4", "og:image", "/pic.png", "og:title", "A clip"));
        server.put("/pic.png", "image/png", photo).put("/v.mp4", "video/mp4", video);
        SaveItActivity activity = start(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Look: " + site("/watch/1")));
        waitFor("the preview", () -> activity.findViewById(R.id.imageHolder).getVisibility() == View.VISIBLE);

        // Slows the transfer so the item stays in the list long enough for the first wait below to
        // see it.
        server.delayPerKb = 50;
        activity.findViewById(R.id.mSaveItButton).performClick();
        // Runs the fragment transaction the click queued, so the current downloads screen is in
        // place.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof CurrentDownloadFragment);
        ViewGroup drawer = (ViewGroup) activity.findViewById(R.id.list_container);
        int highlight = activity.getResources().getColor(R.color.navigation_item_background);
        // Drawer item 1 gets the highlight colour and item 0 is cleared to colour 0.
        assertEquals(highlight, ((ColorDrawable) drawer.getChildAt(1).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) drawer.getChildAt(0).getBackground()).getColor());

        runStartedDownloads();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.current_downloads_list);
        // The start and complete events reach the current downloads screen.
        waitFor("the download on the screen", () -> list.getAdapter().getItemCount() == 1);
        // The list first gains the item on the start event, then drops it on completion.
        waitFor("the download to leave the screen", () -> list.getAdapter().getItemCount() == 0);

        List<String[]> downloads = rows("downloads.db", "SELECT src_url, status, total_video_size FROM downloads");
        assertEquals(1, downloads.size());
        assertArrayEquals(new String[]{site("/watch/1"), "status_complete", "20000"}, downloads.get(0));
        // The Media row reaches the Downloaded state on its own schedule, so it is waited for
        // rather than read at once.
        waitFor("the saved media", () -> rows("socialmedia.db", "SELECT json FROM Media WHERE json LIKE '%Downloaded%'").size() == 1);
        List<String[]> saved = rows("socialmedia.db", "SELECT json FROM Media");
        assertEquals(1, saved.size());
        Media media = new Gson().fromJson(saved.get(0)[0], Media.class);
        assertEquals(DownloadState.Downloaded, media.downloadData.state);
        File folder = new File(app.getExternalFilesDir(null), "media/Other");
        assertFile(photo, folder, media.downloadData.downloadedPhotoFilePath, ".png");
        assertFile(video, folder, media.downloadData.downloadedVideoFilePath, ".mp4");
        // Only the photo and the video are left in the folder, with no partial files.
        assertEquals(2, folder.list().length);
    }

    @Test
    public void serverErrorsAndNetworkFailuresEndInErrorAndA403GetsAFreshVideoUrl() throws Exception {
        recordEvents();
        server.put("/gone.png", "image/png", png(4, 4));
        // The first request for this path gets a 500, so the first download fails on the server's
        // reply.
        server.failWith("/gone.png", 500, 1);
        download(photoMedia("/a", server.url("/gone.png")));
        int closedPort;
        // Binding port 0 picks a free port; closing the socket leaves nothing listening there, so
        // the second download fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        download(photoMedia("/b", "http://127.0.0.1:" + closedPort + "/x.png"));
        waitFor("two errors", () -> rows("downloads.db", "SELECT _id FROM downloads WHERE status = 'status_error'").size() == 2);
        waitFor("two error events", () -> events.stream().filter(e -> e instanceof OnErrorDownloadEvent).count() == 2);

        // The video link has expired (403); the page, read again, names a fresh one. Public folder.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_private_media", true)
                .putString("pref_external_files", app.getExternalFilesDir(null) + "/Public").commit();
        byte[] video = new byte[3000];
        new Random(2).nextBytes(video);
        server.put("/watch/2", "text/html", page("og:video", "/fresh.mp4", "og:image", "/pic.png"));
        server.put("/pic.png", "image/png", png(8, 6)).put("/fresh.mp4", "video/mp4", video).put("/old.mp4", "video/mp4", video);
        // The stale video URL answers its first request with 403.
        server.failWith("/old.mp4", 403, 1);
        Media media = photoMedia("/watch/2", site("/pic.png"));
        // The original path points at the page that names fresh.mp4, which is what gets read again
        // after the 403.
        media.orginalMediaPath = site("/watch/2");
        media.video.videoUrl = site("/old.mp4");
        // Clearing here makes events.get(0) the start event of this download.
        events.clear();
        download(media);
        waitFor("the video", () -> events.stream().anyMatch(e -> e instanceof OnCompleteDownloadEvent));
        assertTrue(server.requests.contains("GET /fresh.mp4"));
        assertTrue(events.get(0) instanceof OnStartDownloadEvent);
        assertTrue(events.stream().anyMatch(e -> e instanceof OnProgressDownloadEvent));
        assertFile(video, new File(app.getExternalFilesDir(null), "Public/Other"), media.downloadData.downloadedVideoFilePath, ".mp4");
    }

    private Media photoMedia(String page, String photoUrl) {
        Media media = new Media();
        media.serviceType = ServiceType.Other;
        media.orginalMediaPath = server.url(page);
        media.photo.photoUrl = photoUrl;
        return media;
    }

    private void download(Media media) {
        // Sends the start intent and delivers it to the service at once.
        DownloadIntents.sendStartDownload(app, new DownloadRequest(media));
        runStartedDownloads();
    }

    private static void assertFile(byte[] expected, File folder, String path, String extension) throws Exception {
        File file = new File(path);
        assertEquals(folder.getCanonicalPath(), file.getParentFile().getCanonicalPath());
        assertTrue(path, path.endsWith(extension));
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
        // A leftover ".download" file would mean the partial file was never renamed or removed.
        assertFalse(new File(path + ".download").exists());
    }
}
