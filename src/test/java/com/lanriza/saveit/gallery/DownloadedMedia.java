package com.lanriza.saveit.gallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanriza.saveit.R;
import com.lanriza.saveit.SaveItApplication;
import com.lanriza.saveit.TestServer;
import com.lanriza.saveit.data.db.DatabaseHelper;
import com.lanriza.saveit.data.model.DownloadState;
import com.lanriza.saveit.data.model.Media;
import com.lanriza.saveit.data.rx.DownloadUtils;
import com.lanriza.saveit.download.BackgroundService;
import com.lanriza.saveit.download.DownloadIntents;
import com.lanriza.saveit.download.DownloadFixture;
import com.lanriza.saveit.download.DownloadRequest;
import com.lanriza.saveit.ui.activities.SaveItActivity;
import com.lanriza.saveit.ui.fragments.GalleryFragment;
import com.lanriza.saveit.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

/**
 * Media that the app itself downloads: a TestServer serves the pages, a photo, a GIF and a video;
 * the app looks each page up and fetches it through DownloadIntents and BackgroundService into its
 * storage and socialmedia.db. The tests then use the app from its main screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DownloadedMedia {

    // A 2x1 PNG and a 1x1 GIF: real images that the lookup and the viewers can read.
    static final byte[] PNG = {-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 2, 0, 0, 0, 1, 8, 2, 0, 0, 0, 123, 64, -24, -35, 0, 0, 0, 13, 73, 68, 65, 84, 120, -100, 99, -8, -49, -64, 0, 68, 0, 8, -2, 1, -1, -58, -98, 121, -9, 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
    static final byte[] GIF = {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, 0, 0, 0, -1, -1, -1, 33, -7, 4, 1, 10, 0, 1, 0, 44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 76, 1, 0, 59};

    final SaveItApplication app = (SaveItApplication) RuntimeEnvironment.getApplication();
    TestServer server;
    ActivityController<SaveItActivity> main;
    ServiceController<BackgroundService> service;

    @Before
    public void setUp() throws Exception {
        // A static that would keep the previous test's application and listeners.
        DownloadFixture.resetStatics();
        server = new TestServer();
        PrefUtils.setFirstRun(app, false);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        DownloadFixture.resetStatics();
        server.stop();
    }

    /** A page with its og: title, image (png or gif) and maybe video, looked up as the app does. */
    Media media(String name, String imageType, boolean video) throws Exception {
        String image = "/" + name + "." + imageType;
        server.put(image, "image/" + imageType, imageType.equals("gif") ? GIF : PNG);
        server.put("/" + name + ".mp4", "video/mp4", new byte[6000]);
        server.put("/page/" + name, "text/html", ("<meta property=\"og:title\" content=\"" + name
                + "\"><meta property=\"og:image\" content=\"" + server.url(image) + "\">"
                + (video ? "<meta property=\"og:video\" content=\"" + server.url("/" + name + ".mp4") + "\">" : ""))
                .getBytes("UTF-8"));
        return DownloadUtils.parseMedia(server.url("/page/" + name));
    }

    /** Downloads each as the app does and waits until socialmedia.db says Downloaded. */
    void download(Media... media) throws Exception {
        for (Media m : media) {
            startDownload(m);
        }
        waitFor(() -> {
            int done = 0;
            for (Media m : db().getAllMedia()) {
                done += m.downloadData.state == DownloadState.Downloaded ? 1 : 0;
            }
            return done == media.length;
        });
    }

    /** "Save it": the request goes through DownloadIntents to BackgroundService. */
    void startDownload(Media media) {
        DownloadIntents.sendStartDownload(app, new DownloadRequest(media));
        Intent intent = null;
        // The last one; the main screen's resume-all may be queued before it.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            intent = next;
        }
        if (service == null) {
            service = Robolectric.buildService(BackgroundService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, 1);
    }

    /** The app's own DatabaseHelper, from its object graph. */
    DatabaseHelper db() {
        return getField(getField(app.getObjectGraph().get(GalleryFragment.class), "databaseHelper"), "databaseHelper");
    }

    /** Opens the app as its user does, past its first run. */
    void start() {
        main = Robolectric.buildActivity(SaveItActivity.class,
                new Intent(Intent.ACTION_MAIN).setClass(app, SaveItActivity.class)).setup();
        idle();
    }

    /** Clicks a drawer entry (by its place in the drawer) and waits for the gallery's list. */
    GalleryFragment open(int entry) throws Exception {
        ((ViewGroup) main.get().findViewById(R.id.list_container)).getChildAt(entry).performClick();
        idle();
        GalleryFragment gallery = (GalleryFragment) main.get().getSupportFragmentManager()
                .findFragmentById(R.id.fragment_content);
        waitFor(() -> gallery.getView().findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        return gallery;
    }

    /** The tile showing the media with this title, or null. */
    static View tile(GalleryFragment gallery, String title) {
        ViewGroup grid = (ViewGroup) gallery.getView().findViewById(R.id.recyclerView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((Media) grid.getChildAt(i).getTag()).getTitle().equals(title)) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** The gallery's empty view: the ViewStub's layout once it has been shown. */
    static boolean emptyShown(GalleryFragment gallery) {
        View empty = ((ViewGroup) gallery.getView()).getChildAt(2);
        return empty instanceof TextView && empty.getVisibility() == View.VISIBLE;
    }

    static Menu overflow(View tile) {
        tile.findViewById(R.id.overflow).performClick();
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The menu of a screen's action bar. */
    static Menu actionBar(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
    }

    /** Picks a menu item and returns the intent that it started. */
    Intent pick(Menu menu, int item) {
        menu.performIdentifierAction(item, 0);
        return started();
    }

    /** The intent inside a chooser. */
    static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static Uri file(String path) {
        return Uri.fromFile(new File(path));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the background threads work and the main looper deliver, for at most 10 s. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }
}
