/*
 * Stand-in for ExoPlayer r1's FrameworkSampleSource: not the real library; no samples are read.
 * Preparing opens the Uri (a plain path, file:// or content://) to check that it can be read, and
 * takes the duration and video size from MediaMetadataRetriever where the platform reports them.
 */
package com.google.android.exoplayer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class FrameworkSampleSource {

    private final Context context;
    private final Uri uri;
    private boolean prepared;

    int durationMs = ExoPlayer.UNKNOWN_TIME;
    int width;
    int height;

    public FrameworkSampleSource(Context context, Uri uri, Map<String, String> headers,
            int downstreamRendererCount) {
        this.context = context;
        this.uri = uri;
    }

    /** Shared by the renderers; only the first call reads the source. */
    void prepare() throws IOException {
        if (prepared) {
            return;
        }
        InputStream in = uri.getScheme() == null || "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri);
        in.close();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            durationMs = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION),
                    ExoPlayer.UNKNOWN_TIME);
            width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);
            height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);
        } catch (RuntimeException e) {
            // Not a media file the platform can read.
            throw new IOException(e);
        } finally {
            retriever.release();
        }
        prepared = true;
    }

    private static int parse(String value, int unknown) {
        return value == null ? unknown : Integer.parseInt(value);
    }
}
