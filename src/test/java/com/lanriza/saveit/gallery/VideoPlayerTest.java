/*
 * Plays a downloaded video from the videos gallery. A tap on its tile starts PlayerActivity with
 * the file's path. The test builds that activity itself and inspects it through
 * VideoPlayerFragment and its SaveItPlayer. The Screen shadow gives each SurfaceView a holder that
 * returns a Surface. The first test checks the playback state, a second prepare, the touches that
 * toggle the action bar, and the menu's intents. The second test deletes the file so the video
 * cannot be read, then follows the dialog's positive button to the chooser and to the
 * openInExternalPlayer flag saved in the database.
 */
package com.lanriza.saveit.gallery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.exoplayer.ExoPlayer;
import com.lanriza.saveit.R;
import com.lanriza.saveit.data.model.Media;
import com.lanriza.saveit.player.SaveItPlayer;
import com.lanriza.saveit.ui.activities.PlayerActivity;
import com.lanriza.saveit.ui.fragments.GalleryFragment;
import com.lanriza.saveit.ui.fragments.VideoPlayerFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Tapping a tile of the videos gallery plays it in PlayerActivity over the ExoPlayer stand-in. */
@Config(shadows = VideoPlayerTest.Screen.class)
public class VideoPlayerTest extends DownloadedMedia {

    /** A SurfaceView whose holder has a surface, as the platform's has; Robolectric's has none. */
    @Implements(SurfaceView.class)
    public static class Screen extends ShadowSurfaceView {
        /**
         * Each shadowed SurfaceView gets its own Surface, and its holder returns that one every
         * time.
         */
        final Surface surface = new Surface(new SurfaceTexture(0));
        /**
         * ShadowSurfaceView's FakeSurfaceHolder, with only getSurface overridden.
         */
        final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            // Code that asks the view for its holder gets this one rather than the superclass's.
            return holder;
        }
    }

    @Test
    public void aTappedVideoPlaysWithControlsAndMenu() throws Exception {
        download(media("clip", "png", true));
        start();
        GalleryFragment videos = open(4);
        Media clip = (Media) tile(videos, "clip").getTag();
        PlayerActivity activity = play(videos, clip);
        // The player is read by reflection from the fragment's field named player.
        SaveItPlayer player = getField(fragment(activity), "player");
        assertTrue(player.getPlayerControl().isPlaying());
        assertEquals(ExoPlayer.STATE_READY, player.getPlaybackState());
        // Prepared again, as a resume after a release does: preparing until ready, never idle.
        List<Integer> states = new ArrayList<>();
        // The listener records every state that the player reports after the second prepare.
        player.addListener(new SaveItPlayer.Listener() {
            public void onPlayerError(Exception e) {}
            public void onVideoSizeChanged(int width, int height) {}
            public void onPlayerStateChanged(boolean playIfReady, int state) { states.add(state); }
        });
        player.prepare();
        waitFor(() -> player.getPlaybackState() == ExoPlayer.STATE_READY);
        // The list of states is the failure message, so any unexpected sequence shows up in the
        // report.
        assertFalse(states.toString(), states.contains(ExoPlayer.STATE_IDLE));

        // Playback starts with the action bar hidden; each touch below toggles it.
        assertFalse(activity.getSupportActionBar().isShowing());
        touch(activity);
        assertTrue(activity.getSupportActionBar().isShowing());
        touch(activity);
        assertFalse(activity.getSupportActionBar().isShowing());

        Menu menu = actionBar(activity);
        // Share-link sends orginalMediaPath as text, share-video sends the file as a stream, and
        // open-in-player offers a chooser typed video/mp4.
        assertEquals(clip.orginalMediaPath, chosen(pick(menu, R.id.action_share_link)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(file(clip.downloadData.downloadedVideoFilePath), chosen(pick(menu, R.id.action_share_video)).getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("video/mp4", chosen(pick(menu, R.id.action_open_in_player)).getType());
    }

    @Test
    public void anUnreadableVideoOffersTheExternalPlayerFromThenOn() throws Exception {
        download(media("clip", "png", true));
        start();
        GalleryFragment videos = open(4);
        Media clip = (Media) tile(videos, "clip").getTag();
        // Deleting the file before playing makes it unreadable; the assert also proves the
        // download had written it.
        assertTrue(new File(clip.downloadData.downloadedVideoFilePath).delete());
        PlayerActivity activity = play(videos, clip);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button opens the external player and records that choice.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The chooser's data is the file URI of the video path, even though that file is now gone.
        assertEquals(file(clip.downloadData.downloadedVideoFilePath), chosen(started()).getData());
        waitFor(() -> db().getAllMedia().get(0).video.openInExternalPlayer);
        waitFor(activity::isFinishing); // it finishes once the save comes back on the main thread

        // Back in the videos gallery, which reloads on resume, the tile now opens the chooser.
        main.pause().resume();
        // The reloaded tile's Media must carry the flag before it is tapped.
        waitFor(() -> ((Media) tile(videos, "clip").getTag()).video.openInExternalPlayer);
        tile(videos, "clip").performClick();
        // A tap now goes straight to a chooser with ACTION_VIEW instead of starting
        // PlayerActivity.
        assertEquals(Intent.ACTION_VIEW, chosen(started()).getAction());
    }

    /** Taps the video's tile and starts the screen that it asks for. */
    private PlayerActivity play(GalleryFragment videos, Media clip) {
        tile(videos, "clip").performClick();
        Intent intent = started();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(clip.downloadData.downloadedVideoFilePath, intent.getStringExtra("arg_uri"));
        // Robolectric only records the started intent, so the activity is built from it, and idle
        // lets the player start.
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static VideoPlayerFragment fragment(PlayerActivity activity) {
        // The player fragment sits in the activity's container.
        return (VideoPlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void touch(PlayerActivity activity) {
        // A single ACTION_DOWN at (10, 10) with time 0 is enough to toggle the bar, and no
        // ACTION_UP is sent.
        fragment(activity).getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle();
    }
}
