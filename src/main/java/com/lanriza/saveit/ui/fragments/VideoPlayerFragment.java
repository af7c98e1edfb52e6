/*
 * Plays one video on a pager page through SaveItPlayer, drawing onto a VideoSurfaceView with a
 * MediaController that taps toggle. Arguments from newInstance are read in onCreate, and onResume
 * calls preparePlayer, which builds the player once, prepares it when prepareRequired is set,
 * attaches the surface and may start playback. onPause and onDestroyView release the player and
 * keep its position in resumePosition for the next build. Playback starts when this page is
 * selected through PageSelectedEvent or when forcePlay is set, and a player error offers to open
 * the media externally, saving that choice with dbHelper.
 */
package com.lanriza.saveit.ui.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import butterknife.ButterKnife;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.VideoSurfaceView;
import com.lanriza.saveit.R;
import com.lanriza.saveit.data.db.RxDatabaseHelper;
import com.lanriza.saveit.data.model.Media;
import com.lanriza.saveit.events.PageSelectedEvent;
import com.lanriza.saveit.player.DefaultRendererBuilder;
import com.lanriza.saveit.player.EventLogger;
import com.lanriza.saveit.player.SaveItPlayer;
import com.lanriza.saveit.ui.activities.PlayerActivity;
import com.lanriza.saveit.ui.fragments.base.BaseFragment;
import com.lanriza.saveit.ui.views.MaterialDialog;
import com.lanriza.saveit.utils.ShareUtils;

import javax.inject.Inject;

import rx.Subscriber;

import timber.log.Timber;

public class VideoPlayerFragment extends BaseFragment implements SurfaceHolder.Callback,
        SaveItPlayer.Listener, SaveItPlayer.TextListener {

    /**
     * Bound by the view injector in onCreateView and cleared by ButterKnife.reset in
     * onDestroyView.
     */
    VideoSurfaceView surfaceView;
    /**
     * Covers the surface until onVideoSizeChanged reports a size, then is hidden.
     */
    View shutterView;

    @Inject RxDatabaseHelper dbHelper;

    /**
     * Built anew with each view in onCreateView; preparePlayer points it at the player's control.
     */
    MediaController mediaController;
    EventLogger eventLogger;

    /**
     * Null whenever released; preparePlayer builds it and releasePlayer tears it down.
     */
    SaveItPlayer player;
    /**
     * Cleared by the first start through setPlayWhenReady, so a player at position zero is
     * auto-started at most once unless forcePlay is set.
     */
    boolean autoStartPending = true;
    boolean keepPlayerOnPause = false;
    /**
     * When true, reaching the end seeks back to zero.
     */
    boolean restartOnEnd = true;
    /**
     * Read from arg_force, defaulting to true when the argument is absent; lets surfaceCreated and
     * preparePlayer start playback.
     */
    boolean forcePlay;

    /**
     * Index of this fragment's page, compared with the page of each PageSelectedEvent.
     */
    int pagePosition;

    Media mMedia;

    Uri uri;
    /**
     * Set when a player is built or after an error, so the next preparePlayer calls prepare again.
     */
    boolean prepareRequired;
    /**
     * Position captured by releasePlayer and sought to when the next player is built; starts at 0.
     */
    int resumePosition;

    /**
     * Packs everything into the arguments Bundle so it survives recreation; onCreate reads it back
     * under the same keys, and media must be Serializable.
     */
    public static VideoPlayerFragment newInstance(Uri uri, int position, Media media, boolean autoPlay) {

        final VideoPlayerFragment fragment = new VideoPlayerFragment();
        final Bundle args = new Bundle();
        args.putParcelable("arg_uri", uri);
        args.putInt("arg_pos", position);
        args.putSerializable("arg_media", media);
        args.putBoolean("arg_force", autoPlay);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        preparePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // While keepPlayerOnPause is false, the player is released here and rebuilt at the saved
        // position in onResume; otherwise only the surface is detached.
        if (!keepPlayerOnPause) {
            releasePlayer();
        } else {
            player.clearSurface();
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        handlePlaybackState(playbackState);
    }

    @Override
    public void onPlayerError(Exception e) {
        // Marking prepareRequired makes the next preparePlayer prepare the player again.
        prepareRequired = true;
        Timber.d("Player error: " + e.toString());

        // Confirm opens the media outside the app and records that choice; cancel only closes the
        // dialog and, inside PlayerActivity, the activity.
        final MaterialDialog dialog = new MaterialDialog(getActivity(),
                getString(R.string.error_video_title),
                getString(R.string.error_video_message),
                getString(R.string.open_in_external_player),
                getString(R.string.decline));

        dialog.setClickListener(new MaterialDialog.ClickListener() {
            @Override
            public void onConfirmClick() {
                ShareUtils.openMedia(mMedia, getActivity());

                // The media is saved with the flag set, and the activity is finished only after
                // the save emits a value.
                mMedia.video.openInExternalPlayer = true;
                dbHelper.saveMedia(mMedia).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onNext(Object o) {
                        // The save emits a Boolean; onExternalPlayerSet casts it but does not
                        // branch on its value.
                        onExternalPlayerSet((Boolean) o);
                    }

                    public void onExternalPlayerSet(Boolean aBoolean) {
                        Timber.d("Media object set to be played in external player.");
                        dialog.dismiss();
                        // Finishing is limited to PlayerActivity, so a host of another type stays
                        // open.
                        if (getActivity() instanceof PlayerActivity) {
                            getActivity().finish();
                        }
                    }
                });
            }

            @Override
            public void onCancelClick() {
                dialog.dismiss();
                if (getActivity() instanceof PlayerActivity) {
                    getActivity().finish();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // The shutter is hidden as soon as dimensions are known.
        shutterView.setVisibility(View.GONE);
        // A zero height falls back to a 1:1 ratio instead of dividing by zero; 1280 by 720 gives
        // about 1.78.
        surfaceView.setVideoWidthHeightRatio(
                height == 0 ? 1 : (float) width / height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface may arrive after preparePlayer has run; this attaches it then and retries a
        // forced start.
        if (player != null) {
            player.setSurface(holder.getSurface());
            if (forcePlay) {
                startPlayback();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null)
            player.clearSurface();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Do nothing.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so fields such as resumePosition
        // survive while the view and player are rebuilt.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            uri = getArguments().getParcelable("arg_uri");
            forcePlay = getArguments().getBoolean("arg_force", true);
            mMedia = (Media) getArguments().getSerializable("arg_media");
            pagePosition = getArguments().getInt("arg_pos");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_player, container, false);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the down event toggles; returning true consumes the gesture so its later
                // events also reach this listener.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    toggleControls();
                }
                return true;
            }
        });

        ButterKnife.inject(this, rootView);
        surfaceView.getHolder().addCallback(this);
        shutterView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves touches on the shutter unconsumed here.
                return false;
            }
        });

        mediaController = new MediaController(getActivity());
        mediaController.setAnchorView(rootView);

        ((ActionBarActivity) getActivity()).getSupportActionBar().hide();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Releasing here as well as in onPause covers a player that keepPlayerOnPause kept alive.
        ButterKnife.reset(this);
        releasePlayer();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_player, menu);
        // mMedia must have been set from the arguments; without an available video, sharing it is
        // hidden and the open action is relabelled for an external player.
        if (!mMedia.video.isVideoAvailable()) {
            menu.findItem(R.id.action_share_video).setVisible(false);
            menu.findItem(R.id.action_open_in_player).setTitle(R.string.action_open_in_external_video_player);
        } else {
            menu.findItem(R.id.action_open_in_player).setTitle(R.string.action_open_in_player);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handled items return true; anything else goes to the superclass.
        switch (item.getItemId()) {
            case R.id.action_share_link:
                ShareUtils.shareText(mMedia, getActivity());
                break;

            case R.id.action_share_video:
                ShareUtils.shareVideo(mMedia, getActivity());
                break;

            case R.id.action_open_in_player:
                ShareUtils.openMedia(mMedia, getActivity());
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private SaveItPlayer.RendererBuilder createRendererBuilder() {
        return new DefaultRendererBuilder(getActivity(), uri);
    }

    private void preparePlayer() {
        // A player is built only after a release; seekTo restores where the last one stopped, so a
        // position of 42000 saved by releasePlayer is sought to here.
        if (player == null) {
            player = new SaveItPlayer(createRendererBuilder());
            player.addListener(this);
            player.setTextListener(this);
            player.seekTo(resumePosition);
            // Setting this makes the check below prepare every newly built player.
            prepareRequired = true;
            mediaController.setMediaPlayer(player.getPlayerControl());
            mediaController.setEnabled(true);
            eventLogger = new EventLogger();
            eventLogger.logStart();
            // The logger listens alongside this fragment for state, info and internal error
            // callbacks; releasePlayer ends its log.
            player.addListener(eventLogger);
            player.setInfoListener(eventLogger);
            player.setInternalErrorListener(eventLogger);
        }
        if (prepareRequired) {
            player.prepare();
            prepareRequired = false;
        }

        // The surface is set on every resume because onPause may have cleared it.
        player.setSurface(surfaceView.getHolder().getSurface());
        if (forcePlay) {
            startPlayback();
        }
    }

    public void startPlayback() {
        // A non-zero position means playback ran before, so it resumes through the control; at
        // zero it starts only while pending or forced, and only once the surface is valid.
        if (player.getCurrentPosition() != 0) {
            player.getPlayerControl().start();
        } else if (autoStartPending || forcePlay) {
            if (player.getSurface().isValid()) {
                player.setPlayWhenReady(true);
                autoStartPending = false;
            }
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // The position is saved before release so preparePlayer can seek back to it; nulling
            // player and logger makes the next preparePlayer rebuild both.
            resumePosition = player.getCurrentPosition();
            player.release();
            player = null;
            eventLogger.logEnd();
            eventLogger = null;
        }
    }

    private void handlePlaybackState(int state) {
        // An ended video is sought back to zero, so the next startPlayback takes its position-zero
        // path.
        if (state == ExoPlayer.STATE_ENDED && restartOnEnd) {
            player.seekTo(0);
        }
    }

    final void toggleControls() {
        // Hiding the controller also hides the action bar; showing goes through showControls so
        // both appear together.
        if (mediaController.isShowing()) {
            mediaController.hide();
            ((ActionBarActivity) getActivity()).getSupportActionBar().hide();
        } else {
            showControls();
        }
    }

    private void showControls() {
        ((ActionBarActivity) getActivity()).getSupportActionBar().show();
        // A timeout of 0 keeps the controller shown until it is toggled off.
        mediaController.show(0);
    }

    /**
     * Only the page matching pagePosition starts; every other page pauses if playing.
     */
    public void onEventMainThread(PageSelectedEvent event) {
        if (event.getPage() == pagePosition) {
            startPlayback();
        } else {
            // The player must exist when the event arrives; it is paused only if it is playing.
            if (player.getPlayerControl().isPlaying())
                player.getPlayerControl().pause();
        }
    }
}
