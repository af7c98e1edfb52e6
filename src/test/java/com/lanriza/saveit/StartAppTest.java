/*
 * Starts SaveItActivity under Robolectric, either as a launcher start or as a shared text link,
 * and checks what the activity starts around it. The first test runs a first launch, prints
 * visible texts and saves a screenshot. It then checks that the tutorial is started, no ad is
 * loaded, downloads are asked to resume and the clipboard service is stopped. The second test runs
 * six later launches with auto-download on. It expects an ad loading, a dialog, the clipboard
 * service started, a resume request, and no ad for a shared link. Shadow queues of started
 * activities and services are read in order, and reading consumes them.
 */
package com.lanriza.saveit;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.lanriza.saveit.download.BackgroundService;
import com.lanriza.saveit.download.DownloadIntents;
import com.lanriza.saveit.service.ClipboardService;
import com.lanriza.saveit.ui.activities.SaveItActivity;
import com.lanriza.saveit.ui.activities.TutorialActivity;
import com.lanriza.saveit.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: opens the app as its user does (the launcher, or a shared link given
 * as -Dsaveit.link), prints the texts on screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void opensOnTheMainScreen() throws Exception {
        // Without -Dsaveit.link the value is empty, so the launcher intent is used.
        String link = System.getProperty("saveit.link", "");
        // Only values starting with "http" are sent as an ACTION_SEND text share; any other value
        // falls back to the launcher start.
        Intent intent = link.startsWith("http")
                ? new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
                : new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Gives the intent an explicit component so it reaches SaveItActivity whichever action it
        // carries.
        intent.setClass(RuntimeEnvironment.getApplication(), SaveItActivity.class);
        SaveItActivity activity = Robolectric.buildActivity(SaveItActivity.class, intent).setup().get();
        // Advances the main looper 100 ms per round and sleeps 50 ms of real time, so 30 rounds
        // cover 3 s of looper time and about 1.5 s of real time.
        for (int i = 0; i < 30; i++) { // lets a shared link's lookup on the io thread come back
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Sizes the bitmap from the decor view that setup() has already laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and its target folder must
        // already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertNotNull(activity.findViewById(R.id.toolbar));
        assertNotNull(activity.findViewById(R.id.drawer));

        // A first run: the tutorial opens on top and no interstitial is asked for; pending
        // downloads are asked to resume, and the clipboard watcher stays off (auto-download is off).
        Application app = RuntimeEnvironment.getApplication();
        // The first activity started after SaveItActivity itself is the tutorial.
        assertEquals(TutorialActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The private interstitialAd field stays null when no ad is requested.
        assertNull(ad(activity));
        assertResumeAllSent(app);
        // Auto-download defaults to off here, so the clipboard service is stopped rather than
        // started.
        assertEquals(ClipboardService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void laterLaunchesAskForAnAdAndPromptToRate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the first-run flag so the tutorial is not started, and turns on auto-download so
        // the clipboard service is started.
        PrefUtils.setFirstRun(app, false);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("pref_should_automaticaly_download_media", true).commit();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SaveItActivity.class);
        SaveItActivity activity = null;
        // Six separate activities, one per simulated launch, so the launch count passes five.
        for (int i = 0; i < 6; i++) { // the rate prompt comes past five launches
            activity = Robolectric.buildActivity(SaveItActivity.class, main).setup().get();
        }
        // Runs posted main-thread work, such as showing the dialog, before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity()); // no tutorial
        assertTrue(((InterstitialAd) ad(activity)).isLoading());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Consumes the clipboard service start before assertResumeAllSent drains the rest of the
        // queue.
        assertEquals(ClipboardService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertResumeAllSent(app);

        // A shared link asks for no ad.
        Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "http://127.0.0.1/a.jpg").setClass(app, SaveItActivity.class);
        // A shared link leaves interstitialAd null even though this is a later launch.
        assertNull(ad(Robolectric.buildActivity(SaveItActivity.class, shared).setup().get()));
    }

    private static Object ad(SaveItActivity activity) throws Exception {
        // Reflection, because the ad field is private to the activity.
        Field field = SaveItActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        return field.get(activity);
    }

    /** The resume-all request went to BackgroundService, which the manifest declares. */
    private static void assertResumeAllSent(Application app) {
        Intent intent;
        // Drains started services until BackgroundService is reached; if the queue runs out first,
        // intent is null and the next assertion fails.
        while ((intent = shadowOf(app).getNextStartedService()) != null
                && !BackgroundService.class.getName().equals(intent.getComponent().getClassName())) {
        }
        assertNotNull(intent);
        assertEquals("com.lanriza.saveit.download.DownloadService", intent.getAction());
        assertEquals(DownloadIntents.REQUEST_RESUME_DOWNLOADS, intent.getIntExtra("type", -1));
        // Resolving through the package manager confirms that the manifest declares a service for
        // this intent.
        assertNotNull(app.getPackageManager().resolveService(intent, 0));
    }

    private static void printTexts(View view) {
        // Skips invisible views together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Prints only non-empty texts, recursing depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("screen: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
