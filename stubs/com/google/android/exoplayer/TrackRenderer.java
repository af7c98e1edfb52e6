/*
 * Stand-in for ExoPlayer r1's TrackRenderer: not the real library; a renderer that the stand-in
 * ExoPlayer prepares and sends messages to, and that renders nothing.
 */
package com.google.android.exoplayer;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {

    /** Called by ExoPlayer.prepare; returns the duration in ms, or ExoPlayer.UNKNOWN_TIME. */
    int prepare() throws ExoPlaybackException {
        return ExoPlayer.UNKNOWN_TIME;
    }

    @Override
    public void handleMessage(int messageType, Object message) {
    }
}
