/*
 * Drives the drawer's photos gallery (entry 3) and videos gallery (entry 4) after media were
 * downloaded through the inherited helpers. It checks which tiles each one shows, the title
 * toggle, the overlay and animation of a running download, every overflow item's intent, and
 * deletion. Tiles are found by title, not by index, because the gallery sets their order. Each
 * test reads the intents that Robolectric recorded and unwraps the ones sent through a chooser.
 */
package com.lanriza.saveit.gallery;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanriza.saveit.R;
import com.lanriza.saveit.data.model.DownloadState;
import com.lanriza.saveit.data.model.Media;
import com.lanriza.saveit.ui.fragments.GalleryFragment;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's photos and videos galleries, and the overflow menu of their tiles. */
public class GalleryTest extends DownloadedMedia {

    @Test
    public void photosAndVideosShowTheirMediaAndTitlesToggle() throws Exception {
        // Two items have only an image and one has a video; the counts below show the photos
        // gallery taking the first two and the videos gallery the third.
        download(media("photo", "png", false), media("anim", "gif", false), media("clip", "png", true));
        start();
        GalleryFragment photos = open(3);
        assertEquals(2, photos.getView().<ViewGroup>findViewById(R.id.recyclerView).getChildCount());
        assertNotNull(tile(photos, "anim"));
        // A finished download shows no overlay on its tile.
        assertEquals(View.GONE, tile(photos, "photo").findViewById(R.id.overlay).getVisibility());
        View title = tile(photos, "photo").findViewById(R.id.title);
        assertEquals(View.GONE, title.getVisibility());
        ((Toolbar) main.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_hide, 0);
        // After idle the tile is looked up again instead of reusing the earlier view, since the
        // list may rebind its children.
        idle();
        title = tile(photos, "photo").findViewById(R.id.title);
        assertEquals(View.VISIBLE, title.getVisibility());
        // The title shown is the og:title that media() wrote into the page.
        assertEquals("photo", ((TextView) title).getText().toString());

        // open(4) clicks another drawer entry on the same activity and waits for that gallery's
        // list.
        GalleryFragment videos = open(4);
        assertEquals(1, videos.getView().<ViewGroup>findViewById(R.id.recyclerView).getChildCount());
        assertNotNull(tile(videos, "clip"));
    }

    @Test
    public void aTileWigglesUntilItsDownloadFinishes() throws Exception {
        // The page is parsed first, so it already points at /slow.png; the next put replaces that
        // file with 2000 bytes, the PNG padded with zeros by Arrays.copyOf.
        Media media = media("slow", "png", false);
        // More than 1 KiB, so that the server pauses 4 s before the rest.
        server.put("/slow.png", "image/png", Arrays.copyOf(PNG, 2000));
        server.delayPerKb = 4000;
        start();
        GalleryFragment photos = open(3);
        // Nothing has been downloaded yet, so the empty view is up.
        assertTrue(emptyShown(photos));

        startDownload(media);
        // The row appears while the file is still coming, so this waits for the row, not for
        // Downloaded.
        waitFor(() -> db().getAllMedia().size() == 1);
        // Coming back to the screen reloads the list.
        main.pause().resume();
        waitFor(() -> tile(photos, "slow") != null);
        assertFalse(emptyShown(photos));
        // A download still running keeps the overlay over its tile.
        assertEquals(View.VISIBLE, tile(photos, "slow").findViewById(R.id.overlay).getVisibility());
        // Robolectric runs an endless animation only twice; it keeps the count asked for.
        ObjectAnimator wiggle = (ObjectAnimator) tile(photos, "slow").findViewById(R.id.cloud).getTag();
        // The tile's cloud keeps its rotation animator in its tag while it runs.
        assertEquals("rotation", wiggle.getPropertyName());
        assertEquals(ValueAnimator.INFINITE, shadowOf(wiggle).getActualRepeatCount());

        waitFor(() -> tile(photos, "slow").findViewById(R.id.overlay).getVisibility() == View.GONE);
        // Once the download ends, the overlay goes and the cloud's tag is cleared, so no animator
        // stays attached.
        assertNull(tile(photos, "slow").findViewById(R.id.cloud).getTag());
        assertEquals(DownloadState.Downloaded, db().getAllMedia().get(0).downloadData.state);
    }

    @Test
    public void overflowMenuSharesAndOpens() throws Exception {
        download(media("photo", "png", false), media("clip", "png", true));
        start();
        View tile = tile(open(3), "photo");
        Media photo = (Media) tile.getTag();
        Menu menu = overflow(tile);
        // A photo without a video hides the share-video item.
        assertFalse(menu.findItem(R.id.share_video).isVisible());
        assertEquals("Open image", menu.findItem(R.id.share_open).getTitle().toString());
        Intent share = chosen(pick(menu, R.id.share_image));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertEquals(file(photo.downloadData.downloadedPhotoFilePath), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // share_text puts the media's orginalMediaPath into EXTRA_TEXT.
        assertEquals(photo.orginalMediaPath, chosen(pick(menu, R.id.share_text)).getStringExtra(Intent.EXTRA_TEXT));
        Intent open = chosen(pick(menu, R.id.share_open));
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/png", open.getType());
        assertEquals(file(photo.downloadData.downloadedPhotoFilePath), open.getData());
        // Open-in-browser starts its intent directly, with no chooser, so its data string is read
        // as it is.
        assertEquals(photo.orginalMediaPath, pick(menu, R.id.open_in_browser).getDataString());

        tile = tile(open(4), "clip");
        menu = overflow(tile);
        assertEquals("Open video", menu.findItem(R.id.share_open).getTitle().toString());
        share = chosen(pick(menu, R.id.share_video));
        assertEquals("video/mp4", share.getType());
        assertEquals(file(((Media) tile.getTag()).downloadData.downloadedVideoFilePath), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteRemovesTheRowTheFilesAndTheTile() throws Exception {
        download(media("clip", "png", true));
        start();
        GalleryFragment videos = open(4);
        Media clip = (Media) tile(videos, "clip").getTag();
        assertFalse(emptyShown(videos));

        // The tag was read before deleting, because the file paths to check come from it.
        overflow(tile(videos, "clip")).performIdentifierAction(R.id.share_delete, 0);
        // The tile goes only after the delete has finished, so this waits for the empty view to
        // come back.
        waitFor(() -> emptyShown(videos));
        assertNull(tile(videos, "clip"));
        assertTrue(db().getAllMedia().isEmpty());
        // Both the image file and the video file are removed along with the row.
        assertFalse(new File(clip.downloadData.downloadedPhotoFilePath).exists());
        assertFalse(new File(clip.downloadData.downloadedVideoFilePath).exists());
    }
}
