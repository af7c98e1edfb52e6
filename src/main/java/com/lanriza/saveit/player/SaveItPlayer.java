/*
 * Wraps an ExoPlayer with four renderer slots and turns a RendererBuilder's output into a prepared
 * player. prepare starts a build through a cancellable InternalRendererBuilderCallback; when the
 * builder answers, setRenderers fills gaps with dummy renderers, pushes the current surface,
 * enables tracks and hands the renderers to ExoPlayer. rendererBuildingState gates every surface
 * and track message and shapes the playback state reported to callers. Listener state callbacks
 * fire only when the playWhenReady and state pair changes, and ExoPlayer and renderer events are
 * forwarded to the registered listeners.
 */
package com.lanriza.saveit.player;

import android.media.MediaCodec;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer.DummyTrackRenderer;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.chunk.MultiTrackChunkSource;
import com.google.android.exoplayer.util.PlayerControl;

import java.util.concurrent.CopyOnWriteArrayList;

public class SaveItPlayer implements ExoPlayer.Listener, MediaCodecAudioTrackRenderer.EventListener,
		MediaCodecVideoTrackRenderer.EventListener{

	/**
	 * Implementations must call callback.onRenderersBuilt, now or later, with a renderers array of
	 * at least four entries.
	 */
	public interface RendererBuilder{
		void buildRenderers(final SaveItPlayer player, RendererBuilderCallback callback);
	}

	public interface RendererBuilderCallback{
		void onRenderersBuilt(String[][] trackNames, MultiTrackChunkSource[] chunkSources, TrackRenderer[] renderers);
	}

	/**
	 * Registered through addListener; any number may be held and each gets every call.
	 */
	public interface Listener{
		void onPlayerError(Exception e);
		void onVideoSizeChanged(int width, int height);
		void onPlayerStateChanged(boolean playWhenReady, int playbackState);
	}

	public interface InternalErrorListener{
		void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e);

		void onAudioTrackInitializationError(MediaCodecAudioTrackRenderer.AudioTrackInitializationException e);

		void onCryptoError(MediaCodec.CryptoException e);
	}

	public interface InfoListener{
		void onDroppedFrames(int count, long elapsed);
	}

	public interface TextListener{
	}

	/**
	 * The cancel flag lets prepare or release discard a build they no longer want; a canceled
	 * callback drops onRenderersBuilt silently.
	 */
	static class InternalRendererBuilderCallback implements RendererBuilderCallback{
		final SaveItPlayer player;
		private boolean canceled;

		InternalRendererBuilderCallback(SaveItPlayer player){
			this.player = player;
		}
		public void cancel(){
			canceled = true;
		}

		@Override
		public void onRenderersBuilt(String[][] trackNames, MultiTrackChunkSource[] chunkSources, TrackRenderer[] renderers){
			if(!canceled){
				// Builders may answer synchronously, as DefaultRendererBuilder does, so this can
				// run inside prepare itself.
				player.setRenderers(trackNames,chunkSources,renderers);
			}
		}
	}

	private final RendererBuilder rendererBuilder;
	private final ExoPlayer player;
	private final PlayerControl playerControl;
	/**
	 * Bound to the constructing thread's Looper (Handler() throws without one) and given to
	 * renderers via getHandler for their event callbacks.
	 */
	private final Handler handler;
	/**
	 * Copy-on-write, so a listener added during a notification loop does not disturb that
	 * iteration.
	 */
	private final CopyOnWriteArrayList<Listener> listeners;

	/**
	 * Last pair sent to listeners; notifyStateChanged compares against these to suppress repeats.
	 */
	private int lastPlaybackState;
	private boolean lastPlayWhenReady;

	private Surface surface;
	private TrackRenderer videoRenderer;

	/**
	 * Per-slot track index: 0 picks the first track, -1 keeps that renderer disabled in
	 * setTrackEnabled.
	 */
	private int[] selectedTracks;
	private String[][] trackNames;
	private MultiTrackChunkSource[] chunkSources;

	// 렌더러 생성 상태: 1 대기, 2 생성 중, 3 생성 완료
	private int rendererBuildingState;
	/**
	 * Non-null only while a build is pending; setRenderers and release clear it.
	 */
	private InternalRendererBuilderCallback rendererBuilderCallback;

	private InfoListener infoListener;
	private InternalErrorListener internalErrorListener;

	private TextListener textListener; // 이거 걍 사용하지 않는듯.

	//이 player는 EventLogger가 없다.
	public SaveItPlayer(RendererBuilder rendererBuilder){
		this.rendererBuilder = rendererBuilder;
		// The renderer count of 4 matches the four slots setRenderers fills and the arrays sized 4
		// elsewhere.
		player = ExoPlayer.Factory.newInstance(4, 1000, 5000);
		player.addListener(this);
		playerControl = new PlayerControl(player);
		handler = new Handler();
		listeners = new CopyOnWriteArrayList<Listener>();
		lastPlaybackState = ExoPlayer.STATE_IDLE;
		rendererBuildingState = 1;

		//selection count 는 4임
		selectedTracks = new int[4];
		// Slot 2 starts at -1, so setTrackEnabled(2, true) in setRenderers still leaves renderer 2
		// disabled.
		selectedTracks[2] = -1;
	}

	public PlayerControl getPlayerControl(){
		return playerControl;
	}

	public void addListener(Listener listener){
		listeners.add(listener);
	}

	public void setInternalErrorListener(InternalErrorListener listener){
		internalErrorListener = listener;
	}

	public void setInfoListener(InfoListener listener){
		infoListener = listener;
	}

	public void setTextListener(TextListener listener){
		textListener = listener;
	}

	public Surface getSurface(){
		return surface;
	}

	public void setSurface(Surface surface){
		this.surface = surface;
		pushSurface(false);
	}

	public void clearSurface(){
		surface = null;
		pushSurface(true);
	}

	public void prepare(){
		// Re-preparing after a finished build stops the old playback first.
		if(rendererBuildingState == 3){
			player.stop();
		}
		//이전 rendererBuilderCallback이 있으면 취소한다.
		if(rendererBuilderCallback != null) rendererBuilderCallback.cancel();

		// Entering state 2 before building makes getPlaybackState report STATE_PREPARING, so
		// listeners see preparing even when the build completes synchronously.
		rendererBuildingState = 2;
		notifyStateChanged();
		// A fresh callback per build means only the latest prepare can reach setRenderers.
		rendererBuilderCallback = new InternalRendererBuilderCallback(this);
		rendererBuilder.buildRenderers(this, rendererBuilderCallback);
	}

	void setRenderers(String[][] trackNames, MultiTrackChunkSource[] multiTrackSources, TrackRenderer[] renderers){
		// Clearing this first marks the build as finished, so release has nothing to cancel.
		rendererBuilderCallback = null;

		// Builders may pass null arrays; empty four-slot arrays let the loop below index them.
		if(trackNames == null){
			trackNames = new String[4][];
		}
		if(multiTrackSources == null){
			multiTrackSources = new MultiTrackChunkSource[4];
		}

		// renderers must have at least four entries, or indexing throws
		// ArrayIndexOutOfBoundsException.
		for(int i = 0; i < 4; i++){
			if(renderers[i] == null){
				// 렌더러가 존재하지 않을경우
				// Subst.null object case
				renderers[i] = new DummyTrackRenderer();
			}else if(trackNames[i] == null){
				// A real renderer without names gets one unset name per track: 1 with no chunk
				// source, 3 when its source reports 3 tracks.
				trackNames[i] = new String[multiTrackSources[i] == null ? 1 : multiTrackSources[i].getTrackCount()];
			}
		}

		// Slot 0 is taken as the video renderer that surface messages target.
		videoRenderer = renderers[0];
		this.trackNames = trackNames;
		this.chunkSources = multiTrackSources;
		// State 3 must be set before pushSurface and setTrackEnabled, because both return early in
		// any other state.
		rendererBuildingState = 3;
		// The inner player is still idle, so getPlaybackState keeps reporting STATE_PREPARING and
		// listeners hear nothing unless playWhenReady changed.
		notifyStateChanged();
		pushSurface(false);
		setTrackEnabled(1, true);
		setTrackEnabled(2, true);
		// ExoPlayer receives the normalized array, dummies included.
		player.prepare(renderers);
	}

	public void seekTo(int time){
		player.seekTo(time);
	}

	public void release(){
		// Canceling keeps a late builder answer from reaching the released player; state 1 then
		// blocks surface and track messages.
		if(rendererBuilderCallback != null){
			rendererBuilderCallback.cancel();
			rendererBuilderCallback = null;
		}
		rendererBuildingState = 1;
		surface = null;
		player.release();
	}

	/**
	 * Combines build progress with ExoPlayer's state, e.g. built with the player IDLE gives
	 * STATE_PREPARING, built with the player READY gives READY, and state 1 passes the player's
	 * value through.
	 */
	public int getPlaybackState(){
		// 렌더러 생성 중에는 준비 중 상태로 알린다.
		if(rendererBuildingState == 2){
			return ExoPlayer.STATE_PREPARING;
		}
		int playbackState = player.getPlaybackState();
		// Built renderers not yet handed to the idle inner player still count as preparing.
		return ((rendererBuildingState != 3) || (playbackState != ExoPlayer.STATE_IDLE)) ? playbackState : ExoPlayer.STATE_PREPARING;
	}

	public int getCurrentPosition(){
		return player.getCurrentPosition();
	}

	public void setPlayWhenReady(boolean playWhenReady){
		player.setPlayWhenReady(playWhenReady);
	}

	Handler getHandler(){
		return handler;
	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState){
		// ExoPlayer's arguments are ignored; notifyStateChanged rereads both so the build-state
		// adjustment in getPlaybackState applies.
		notifyStateChanged(); // 해당 메소드가 처리 해야할 것이 별로 없음.
	}

	@Override
	public void onPlayWhenReadyCommitted(){

	}

	@Override
	public void onPlayerError(ExoPlaybackException e){
		// Dropping to state 1 makes pushSurface and setTrackEnabled no-ops until prepare builds
		// again.
		rendererBuildingState = 1;
		for(Listener listener : listeners){
			listener.onPlayerError(e);
		}
	}

	@Override
	public void onDroppedFrames(int count, long elapsed){
		// Info and internal-error listeners are single optional slots; their events are dropped
		// while unset.
		if(infoListener != null){
			infoListener.onDroppedFrames(count, elapsed);
		}
	}

	@Override
	public void onVideoSizeChanged(int width, int height){
		for(Listener listener : listeners){
			listener.onVideoSizeChanged(width, height);
		}
	}

	@Override
	public void onDrawnToSurface(Surface surface){

	}

	@Override
	public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e){
		if(internalErrorListener != null){
			internalErrorListener.onDecoderInitializationError(e);
		}
	}

	@Override
	public void onCryptoError(MediaCodec.CryptoException e){
		if(internalErrorListener != null){
			internalErrorListener.onCryptoError(e);
		}
	}

	@Override
	public void onAudioTrackInitializationError(MediaCodecAudioTrackRenderer.AudioTrackInitializationException e){
		if(internalErrorListener != null){
			internalErrorListener.onAudioTrackInitializationError(e);
		}
	}

	// 플레이어 상태가 변경에 대한 내부 로직.
	private void notifyStateChanged(){
		boolean playWhenReady = player.getPlayWhenReady();
		int playbackState = getPlaybackState();
		// Fires only when either value differs, e.g. after (false, PREPARING) was sent, a second
		// (false, PREPARING) sends nothing.
		if(lastPlayWhenReady != playWhenReady || lastPlaybackState != playbackState){
			for(Listener listener : listeners){
				listener.onPlayerStateChanged(playWhenReady, playbackState);
			}
			lastPlayWhenReady = playWhenReady;
			lastPlaybackState = playbackState;
		}
	}

	private void pushSurface(boolean blockingClearSurface){
		// Before a build finishes there is no video renderer; setRenderers pushes the stored
		// surface later.
		if(rendererBuildingState != 3){
			return;
		}

		// blockingSendMessage waits for the playback thread to handle the message, so after
		// clearSurface returns the renderer has already taken the null surface.
		if(blockingClearSurface){
			player.blockingSendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
		}else{
			player.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
		}
		// Video is enabled only with a valid surface; a null or released surface disables slot 0.
		setTrackEnabled(0, surface != null && surface.isValid());
	}

	private void setTrackEnabled(int type, boolean enabled){
		if(rendererBuildingState != 3){
			return;
		}
		int selectedTrack = selectedTracks[type];
		// Three cases: -1 forces the renderer off, a slot without a chunk source simply follows
		// enabled, and a multi-track source is switched off, told the selected track, then set to
		// enabled.
		if(selectedTrack == -1){
			player.setRendererEnabled(type, false);
		}else if(chunkSources[type] == null){
			player.setRendererEnabled(type, enabled);
		}else{
			// playWhenReady is saved, cleared during the renderer switch and restored afterwards,
			// so the caller's play setting survives the track change.
			boolean playWhenReady = player.getPlayWhenReady();
			player.setPlayWhenReady(false);
			player.setRendererEnabled(type, false);
			player.sendMessage(chunkSources[type], MultiTrackChunkSource.MSG_SELECT_TRACK, selectedTrack);
			player.setRendererEnabled(type, enabled);
			player.setPlayWhenReady(playWhenReady);
		}
	}
}
