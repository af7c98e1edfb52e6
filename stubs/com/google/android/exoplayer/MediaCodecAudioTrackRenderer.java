/*
 * Stand-in for ExoPlayer r1's MediaCodecAudioTrackRenderer: not the real library; nothing is
 * played.
 */
package com.google.android.exoplayer;

import android.os.Handler;

public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {

    public interface EventListener extends MediaCodecTrackRenderer.EventListener {
        void onAudioTrackInitializationError(AudioTrackInitializationException e);
    }

    public static class AudioTrackInitializationException extends Exception {
    }

    /**
     * Ignores handler and listener; ExoPlayer reports audio errors through them.
     */
    public MediaCodecAudioTrackRenderer(FrameworkSampleSource source, Object drmSessionManager,
            boolean playClearSamplesWithoutKeys, Handler eventHandler, EventListener eventListener) {
        super(source);
    }
}
