/*
 * Checks that tapping a photo tile starts FullScreenGallery with the gallery's service type and
 * the tile's adapter position, and that the pager and action bar follow the page on show. Each
 * test downloads media through the inherited helpers and opens the app. It taps a tile and then
 * builds FullScreenGallery itself from the intent that Robolectric recorded. The Wallpaper shadow
 * turns setting a wallpaper into copying the streamed bytes into a static field, which the first
 * test compares with the PNG it served.
 */
package com.lanriza.saveit.gallery;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.lanriza.saveit.R;
import com.lanriza.saveit.data.model.Media;
import com.lanriza.saveit.data.model.ServiceType;
import com.lanriza.saveit.ui.activities.FullScreenGallery;
import com.lanriza.saveit.ui.activities.PlayerActivity;
import com.lanriza.saveit.ui.fragments.GalleryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Tapping a tile that is not a video tab's opens FullScreenGallery on the same list. */
@Config(shadows = FullScreenGalleryTest.Wallpaper.class)
public class FullScreenGalleryTest extends DownloadedMedia {

    /** Robolectric's own WallpaperManager shadow needs an SDK 36 class; this one keeps the bytes set. */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * Static so the test can read it without reaching the shadow instance; setStream
         * overwrites it on each call.
         */
        static byte[] bytes;

        @Implementation
        protected static WallpaperManager getInstance(Context context) {
            // Reflection calls WallpaperManager's no-argument constructor, so getInstance returns
            // an object whose setStream this shadow then serves.
            return ReflectionHelpers.callConstructor(WallpaperManager.class);
        }

        @Implementation
        protected int setStream(InputStream in, Rect hint, boolean backup, int which) throws IOException {
            // Copies the stream so the test can compare it with the served PNG; the returned 1
            // only has to be a non-zero id.
            bytes = new byte[in.available()];
            in.read(bytes);
            return 1;
        }
    }

    @Test
    public void aTappedPhotoOpensFullScreenAndPagesChangeTheMenu() throws Exception {
        // Neither item has a video, so both land in the photos gallery, drawer entry 3.
        download(media("photo", "png", false), media("anim", "gif", false));
        start();
        GalleryFragment photos = open(3);
        View tile = tile(photos, "anim");
        // The position is read from the adapter rather than assumed, because the gallery decides
        // the order of the two tiles; the intent and the pager must both carry this index.
        int position = ((RecyclerView) photos.getView().findViewById(R.id.recyclerView)).getChildAdapterPosition(tile);
        tile.performClick();
        Intent intent = started();
        assertEquals(ServiceType.Photo, intent.getSerializableExtra("serviceType"));
        assertEquals(position, intent.getIntExtra("position", -1));

        FullScreenGallery gallery = Robolectric.buildActivity(FullScreenGallery.class, intent).setup().get();
        ViewPager pager = shown(gallery);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(position, pager.getCurrentItem());
        Menu menu = actionBar(gallery);
        assertFalse(menu.findItem(R.id.action_set_as_wallpaper).isVisible());
        assertFalse(menu.findItem(R.id.action_share_link).isVisible());
        // The GIF's page plays it in the AnimatedGifImageView, read from the downloaded file.
        View gif = null;
        // The ViewPager keeps the neighbouring page attached as well, so both pages are scanned;
        // the GIF's page is the one whose animated view is visible.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View view = pager.getChildAt(i).findViewById(R.id.animated_image_view);
            gif = view.getVisibility() == View.VISIBLE ? view : gif;
        }
        assertEquals(View.LAYER_TYPE_SOFTWARE, gif.getLayerType());
        assertEquals(View.GONE, ((ViewGroup) gif.getParent()).findViewById(R.id.imageview).getVisibility());

        // 1 - position picks the other page (0 gives 1, 1 gives 0), which works because the count
        // of 2 was asserted above.
        pager.setCurrentItem(1 - position);
        idle();
        assertTrue(menu.findItem(R.id.action_set_as_wallpaper).isVisible());
        menu.performIdentifierAction(R.id.action_set_as_wallpaper, 0);
        // The shadow's bytes equal PNG byte for byte, so the wallpaper was set from the downloaded
        // file as served.
        assertArrayEquals(PNG, Wallpaper.bytes);
        // Share and open each wrap their intent in a chooser, and chosen unwraps it after checking
        // the action.
        assertEquals("image/png", chosen(pick(menu, R.id.action_share_image)).getType());
        assertEquals(Intent.ACTION_VIEW, chosen(pick(menu, R.id.action_open_media)).getAction());
    }

    @Test
    public void aVideoPageSharesTheVideoAndPlaysIt() throws Exception {
        download(media("clip", "png", true));
        start();
        // Galleries other than the videos one open every tile full screen, as this one of all media.
        main.get().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_content, GalleryFragment.newInstance(ServiceType.All)).commitNow();
        // commitNow puts the fragment in place at once, so it can be looked up here; its list
        // still loads in the background, hence the wait for the tile.
        GalleryFragment all = (GalleryFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        waitFor(() -> tile(all, "clip") != null);
        // The tag is read before the click, because its Media holds the downloaded paths that the
        // share and player intents are checked against.
        Media clip = (Media) tile(all, "clip").getTag();
        tile(all, "clip").performClick();
        FullScreenGallery gallery = Robolectric.buildActivity(FullScreenGallery.class, started()).setup().get();
        ViewPager pager = shown(gallery);

        Menu menu = actionBar(gallery);
        assertEquals("Open video", menu.findItem(R.id.action_open_media).getTitle().toString());
        // On a video page, share-link sends the video file as a stream of type video/mp4.
        Intent share = chosen(pick(menu, R.id.action_share_link));
        assertEquals("video/mp4", share.getType());
        assertEquals(file(clip.downloadData.downloadedVideoFilePath), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Only one item was downloaded, so the pager's first child is its page.
        View play = pager.getChildAt(0).findViewById(R.id.play_button);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Intent player = started();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(clip.downloadData.downloadedVideoFilePath, player.getStringExtra("arg_uri"));
    }

    /**
     * The pager is not yet visible right after setup; this waits, at most waitFor's 10 s, until it
     * is.
     */
    private static ViewPager shown(FullScreenGallery gallery) throws Exception {
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewpager);
        waitFor(() -> pager.getVisibility() == View.VISIBLE);
        return pager;
    }
}
