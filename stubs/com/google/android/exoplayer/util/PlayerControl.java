/*
 * Stand-in for ExoPlayer r1's util.PlayerControl: not the real library; a MediaPlayerControl
 * over the stand-in ExoPlayer, for a MediaController.
 */
package com.google.android.exoplayer.util;

import android.widget.MediaController;

import com.google.android.exoplayer.ExoPlayer;

public class PlayerControl implements MediaController.MediaPlayerControl {

    private final ExoPlayer exoPlayer;

    public PlayerControl(ExoPlayer exoPlayer) {
        this.exoPlayer = exoPlayer;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * ExoPlayer asks the player for its buffered percentage; here READY and ENDED give 100, and
     * IDLE, PREPARING and BUFFERING give 0.
     */
    @Override
    public int getBufferPercentage() {
        // Local files: all of it once prepared.
        return exoPlayer.getPlaybackState() >= ExoPlayer.STATE_READY ? 100 : 0;
    }

    @Override
    public int getCurrentPosition() {
        return exoPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        int duration = exoPlayer.getDuration();
        return duration == ExoPlayer.UNKNOWN_TIME ? 0 : duration;
    }

    @Override
    public boolean isPlaying() {
        return exoPlayer.getPlayWhenReady();
    }

    @Override
    public void start() {
        exoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        exoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void seekTo(int timeMillis) {
        exoPlayer.seekTo(timeMillis);
    }
}
