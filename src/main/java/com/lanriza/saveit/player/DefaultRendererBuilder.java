/*
 * Builds the renderer array for a SaveItPlayer from a single Uri: one framework sample source
 * feeds both a video and an audio renderer, and the array goes straight to the callback.
 */
package com.lanriza.saveit.player;

import android.content.Context;
import android.media.MediaCodec;
import android.net.Uri;

import com.google.android.exoplayer.FrameworkSampleSource;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;

public class DefaultRendererBuilder implements SaveItPlayer.RendererBuilder{
	private final Context context;
	private final Uri uri;

	public DefaultRendererBuilder(Context context, Uri uri){
		this.context = context;
		this.uri = uri;
	}

	@Override
	public void buildRenderers(SaveItPlayer player, SaveItPlayer.RendererBuilderCallback callback){
		FrameworkSampleSource sampleSource = new FrameworkSampleSource(context, uri,  null, 2);

		// Events from both renderers are posted on the player's Handler and delivered to the
		// player itself as listener.
		MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(sampleSource, null, true,
		  MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000L, player.getHandler(), player, 50);

		MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource, null, true,
		  player.getHandler(), player);

		// Slots 0 and 1 hold video and audio; slots 2 and 3 stay null, and
		// SaveItPlayer.setRenderers swaps them for DummyTrackRenderer.
		TrackRenderer[] renderers = new TrackRenderer[4];
		renderers[0] = videoRenderer;
		renderers[1] = audioRenderer;
		// Null track names and chunk sources make setRenderers create empty four-slot defaults.
		callback.onRenderersBuilt(null, null, renderers);
	}
}
