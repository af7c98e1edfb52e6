/*
 * Stand-in for ExoPlayer r1's MediaCodecVideoTrackRenderer: not the real library; nothing is
 * drawn. Once prepared it reports the video size, when its source knows it, to its EventListener.
 */
package com.google.android.exoplayer;

import android.os.Handler;
import android.view.Surface;

public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {

    public static final int MSG_SET_SURFACE = 1;

    public interface EventListener extends MediaCodecTrackRenderer.EventListener {
        void onDroppedFrames(int count, long elapsed);
        void onVideoSizeChanged(int width, int height);
        void onDrawnToSurface(Surface surface);
    }

    private final Handler eventHandler;
    private final EventListener eventListener;

    public MediaCodecVideoTrackRenderer(FrameworkSampleSource source, Object drmSessionManager,
            boolean playClearSamplesWithoutKeys, int videoScalingMode, long allowedJoiningTimeMs,
            Handler eventHandler, EventListener eventListener, int maxDroppedFrameCountToNotify) {
        super(source);
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    int prepare() throws ExoPlaybackException {
        int durationMs = super.prepare();
        // Posts the size at prepare time without decoding; ExoPlayer reports it from the decoder's
        // output format and also sends drawn and dropped-frame events.
        if (source.width > 0 && source.height > 0) {
            final int width = source.width;
            final int height = source.height;
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onVideoSizeChanged(width, height);
                }
            });
        }
        return durationMs;
    }
}
