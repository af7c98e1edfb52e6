/*
 * Stand-in for ExoPlayer r1's ExoPlayer: not the real library; nothing is decoded or drawn. It
 * keeps the playback state, playWhenReady, position and duration, and reports state changes and
 * errors to its listeners through a Handler on the thread that created it.
 */
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArrayList;

public class ExoPlayer {

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    public static final int UNKNOWN_TIME = -1;

    public static final class Factory {
        public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
            return new ExoPlayer();
        }
    }

    public interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
        void onPlayWhenReadyCommitted();
        void onPlayerError(ExoPlaybackException error);
    }

    /** Receives the messages sent with sendMessage. */
    public interface ExoPlayerComponent {
        void handleMessage(int messageType, Object message);
    }

    private final Handler eventHandler = new Handler();
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private final Runnable endOfMedia = new Runnable() {
        @Override
        public void run() {
            setState(STATE_ENDED);
        }
    };

    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private int durationMs = UNKNOWN_TIME;
    // The position at startedAtMs; it runs with the clock while READY and playWhenReady.
    private int positionMs;
    private long startedAtMs;

    ExoPlayer() {
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Prepares the renderers at once: READY with the longest duration they report, or IDLE and
     * onPlayerError when one cannot read its source.
     */
    public void prepare(TrackRenderer... renderers) {
        setState(STATE_PREPARING);
        int duration = UNKNOWN_TIME;
        try {
            for (TrackRenderer renderer : renderers) {
                duration = Math.max(duration, renderer.prepare());
            }
        } catch (final ExoPlaybackException e) {
            setState(STATE_IDLE);
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (Listener listener : listeners) {
                        listener.onPlayerError(e);
                    }
                }
            });
            return;
        }
        durationMs = duration;
        setState(STATE_READY);
    }

    public void setRendererEnabled(int rendererIndex, boolean enabled) {
        // Renderers do no work in this stand-in.
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            syncPosition();
            this.playWhenReady = playWhenReady;
            scheduleEnd();
            notifyState();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public int getDuration() {
        return durationMs;
    }

    public int getCurrentPosition() {
        long position = positionMs;
        if (isRunning()) {
            position += SystemClock.elapsedRealtime() - startedAtMs;
        }
        return (int) (durationMs == UNKNOWN_TIME ? position : Math.min(position, durationMs));
    }

    public void seekTo(int positionMs) {
        this.positionMs = positionMs;
        startedAtMs = SystemClock.elapsedRealtime();
        if (state == STATE_ENDED) {
            setState(STATE_READY);
        } else {
            scheduleEnd();
        }
    }

    public void stop() {
        setState(STATE_IDLE);
    }

    /** Drops pending events; listeners hear nothing more. */
    public void release() {
        syncPosition();
        state = STATE_IDLE;
        eventHandler.removeCallbacksAndMessages(null);
    }

    public void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
        target.handleMessage(messageType, message);
    }

    public void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message) {
        target.handleMessage(messageType, message);
    }

    private boolean isRunning() {
        return state == STATE_READY && playWhenReady;
    }

    private void syncPosition() {
        positionMs = getCurrentPosition();
        startedAtMs = SystemClock.elapsedRealtime();
    }

    /** With a known duration, a running player reaches STATE_ENDED when the position gets there. */
    private void scheduleEnd() {
        eventHandler.removeCallbacks(endOfMedia);
        if (isRunning() && durationMs != UNKNOWN_TIME) {
            eventHandler.postDelayed(endOfMedia, durationMs - positionMs);
        }
    }

    private void setState(int state) {
        syncPosition();
        this.state = state;
        scheduleEnd();
        notifyState();
    }

    private void notifyState() {
        final boolean playWhenReady = this.playWhenReady;
        final int state = this.state;
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, state);
                }
            }
        });
    }
}
