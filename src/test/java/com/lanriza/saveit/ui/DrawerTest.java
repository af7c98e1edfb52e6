package com.lanriza.saveit.ui;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanriza.saveit.R;
import com.lanriza.saveit.data.model.ServiceType;
import com.lanriza.saveit.events.SelectNavigationDrawerItemEvent;
import com.lanriza.saveit.ui.activities.SaveItActivity;
import com.lanriza.saveit.ui.fragments.CurrentDownloadFragment;
import com.lanriza.saveit.ui.fragments.GalleryFragment;
import com.lanriza.saveit.ui.fragments.SaveItDownloadFragment;
import com.lanriza.saveit.ui.fragments.SettingsFragment;
import com.lanriza.saveit.utils.TypefaceSpan;

import de.greenrobot.event.EventBus;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's navigation drawer, and back on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Launches the main screen as the launcher does and idles the main looper so posted work
     * finishes.
     */
    private SaveItActivity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SaveItActivity.class);
        SaveItActivity activity = Robolectric.buildActivity(SaveItActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void entriesShowTheirScreensAndMoveTheHighlight() {
        SaveItActivity activity = launch();
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.list_container);
        String[] titles = {"Download", "Current downloads", "Gallery", "Photos", "Videos", "More",
                "Settings", "Rate the app"};
        assertEquals(titles.length, list.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString());
            // The headers, rows 2 and 5, are the only rows without a click listener.
            assertEquals(i != 2 && i != 5, list.getChildAt(i).hasOnClickListeners()); // headers
        }
        assertHighlighted(list, 0);
        assertTrue(content(activity) instanceof SaveItDownloadFragment);

        // Each row: entry to click, expected fragment class, and expected "param1" argument (null
        // for none); the last row returns to Download.
        Object[][] screens = {{1, CurrentDownloadFragment.class, null}, {3, GalleryFragment.class, ServiceType.Photo},
                {4, GalleryFragment.class, ServiceType.Video}, {6, SettingsFragment.class, null},
                {0, SaveItDownloadFragment.class, null}};
        for (Object[] screen : screens) {
            int entry = (Integer) screen[0];
            list.getChildAt(entry).performClick();
            // Idling lets the fragment transaction commit before the content is read.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment content = content(activity);
            assertSame(screen[1], content.getClass());
            if (screen[2] != null) {
                assertEquals(screen[2], content.getArguments().getSerializable("param1"));
            }
            assertHighlighted(list, entry);
        }

        // The event highlights entry 1 but does not change the shown fragment, as the checks at
        // the end confirm.
        EventBus.getDefault().post(new SelectNavigationDrawerItemEvent(1));
        assertHighlighted(list, 1);

        // Rate: the store app's market:// page, or the web page when nothing handles market://.
        shadowOf(app).checkActivities(true);
        list.getChildAt(7).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.lanriza.saveit",
                shadowOf(app).getNextStartedActivity().getDataString());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lanriza.saveit"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        list.getChildAt(7).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(market.getData(), started.getData());
        // Rating moves neither the highlight nor the content.
        assertHighlighted(list, 1);
        assertTrue(content(activity) instanceof SaveItDownloadFragment);
    }

    @Test
    public void opensByItselfUntilOpenedOnceAndSetsTheTitleOnClose() {
        SaveItActivity activity = launch();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer);
        // On the first launch the drawer opens by itself.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        tapToolbarMenuButton(activity, drawer); // closes it
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true); // puts the title the drawer set on the toolbar
        CharSequence title = actionBar.getTitle();
        // The drawer sets the title "save it", spanned from start to end by one TypefaceSpan.
        assertEquals("save it", title.toString());
        TypefaceSpan[] spans = ((Spanned) title).getSpans(0, title.length(), TypefaceSpan.class);
        assertEquals(0, ((Spanned) title).getSpanStart(spans[0]));
        assertEquals(title.length(), ((Spanned) title).getSpanEnd(spans[0]));
        TextPaint paint = new TextPaint();
        spans[0].updateDrawState(paint);
        // Applying the span to a paint yields the typeface loaded from JennaSue.ttf.
        assertEquals("JennaSue.ttf", shadowOf(paint.getTypeface()).getFontDescription().getFamilyName());

        // Closing the drawer does not count as opening it, so a new launch still opens it by
        // itself.
        assertTrue(((DrawerLayout) launch().findViewById(R.id.drawer)).isDrawerOpen(GravityCompat.START));
        tapToolbarMenuButton(activity, drawer); // the user opens it once
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // After the user has opened it once, later launches leave it closed.
        assertFalse(((DrawerLayout) launch().findViewById(R.id.drawer)).isDrawerOpen(GravityCompat.START));
    }

    /** Taps the toolbar's drawer button and lets the drawer slide (Robolectric draws no frames). */
    private static void tapToolbarMenuButton(SaveItActivity activity, DrawerLayout drawer) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                // Moves the clock 100 ms forward before each tap on an ImageButton child of the
                // toolbar.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                toolbar.getChildAt(i).performClick();
            }
        }
        // 50 steps of 20 ms advance the clock by one second, and computeScroll moves the drawer's
        // slide forward at each step.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    @Test
    public void backLeavesTheMainScreen() {
        SaveItActivity activity = launch();
        activity.onBackPressed();
        // Back on the main screen finishes the activity.
        assertTrue(activity.isFinishing());
    }

    private static Fragment content(SaveItActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    private void assertHighlighted(ViewGroup list, int entry) {
        // The highlight color is read from the app's resources so the check follows the theme
        // value.
        int highlight = app.getResources().getColor(R.color.navigation_item_background);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (i != 2 && i != 5) {
                int color = ((ColorDrawable) list.getChildAt(i).getBackground()).getColor();
                // Only the given entry may carry the highlight color; every other non-header row
                // must not.
                assertEquals("entry " + i, i == entry, color == highlight);
            }
        }
    }
}
