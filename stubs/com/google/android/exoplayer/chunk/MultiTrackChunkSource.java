/*
 * Stand-in for ExoPlayer r1's chunk.MultiTrackChunkSource: not the real library; the app only
 * passes nulls of this type, reads getTrackCount and sends it the selected track.
 */
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.ExoPlayer;

public abstract class MultiTrackChunkSource implements ExoPlayer.ExoPlayerComponent {

    public static final int MSG_SELECT_TRACK = 1;

    public abstract int getTrackCount();
}
