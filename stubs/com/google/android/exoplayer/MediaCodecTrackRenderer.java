/*
 * Stand-in for ExoPlayer r1's MediaCodecTrackRenderer: not the real library; no codec is used.
 * Preparing reads its FrameworkSampleSource, and a source that cannot be read fails the prepare.
 */
package com.google.android.exoplayer;

import android.media.MediaCodec;

import java.io.IOException;

public abstract class MediaCodecTrackRenderer extends TrackRenderer {

    public interface EventListener {
        void onDecoderInitializationError(DecoderInitializationException e);
        void onCryptoError(MediaCodec.CryptoException e);
    }

    public static class DecoderInitializationException extends Exception {
    }

    final FrameworkSampleSource source;

    MediaCodecTrackRenderer(FrameworkSampleSource source) {
        this.source = source;
    }

    @Override
    int prepare() throws ExoPlaybackException {
        try {
            source.prepare();
        } catch (IOException e) {
            throw new ExoPlaybackException(e);
        }
        return source.durationMs;
    }
}
