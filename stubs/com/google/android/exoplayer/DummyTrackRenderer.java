/*
 * Stand-in for ExoPlayer r1's DummyTrackRenderer: not the real library; fills an empty renderer
 * slot.
 */
package com.google.android.exoplayer;

public class DummyTrackRenderer extends TrackRenderer {
}
