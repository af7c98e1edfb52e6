/*
 * Stand-in for ExoPlayer r1's ExoPlaybackException: not the real library; the error that
 * ExoPlayer.Listener.onPlayerError receives.
 */
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
