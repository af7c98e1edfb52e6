/*
 * Logs SaveItPlayer state changes, errors, video size and dropped frames to logcat, stamping most
 * lines with seconds elapsed since logStart. It implements the player's three listener interfaces
 * so one instance can be registered for all of them, and the three internal error callbacks share
 * one logInternalError format. logStart should run first, since startTimeMs starts at 0 and
 * SystemClock.elapsedRealtime counts from boot, so earlier stamps would show time since boot.
 */
package com.lanriza.saveit.player;

import android.media.MediaCodec;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * 디버그와 정보 수집을 위한 클레스.
 */
public class EventLogger implements SaveItPlayer.InfoListener, SaveItPlayer.InternalErrorListener, SaveItPlayer.Listener {

	private static final String TAG = "EventLogger";
	/**
	 * Shared by all instances and configured once in the static block; the US locale fixes the
	 * decimal separator as a point.
	 */
	private static final NumberFormat timeFormat;

	private long startTimeMs;
	private long[] frameCounts;

	static{
		timeFormat = NumberFormat.getInstance(Locale.US);
		// 시간 포멧팅
		timeFormat.setMinimumFractionDigits(2);
		timeFormat.setMaximumFractionDigits(2);
	}

	public EventLogger(){
		frameCounts = new long[4];
	}

	public void logStart(){
		startTimeMs = SystemClock.elapsedRealtime();
		// Prints 0 directly, since no time has passed at this point.
		Log.d(TAG, "start [0]");
	}

	public void logEnd(){
		Log.d(TAG, "end [" + getElapsedTimeString() + "]");
	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int state){
		String stateString;
		switch(state){
			case ExoPlayer.STATE_IDLE:
				stateString = "I";
				break;
			case ExoPlayer.STATE_PREPARING:
				stateString = "P";
				break;
			case ExoPlayer.STATE_BUFFERING:
				stateString = "B";
				break;
			case ExoPlayer.STATE_READY:
				stateString = "R";
				break;
			case ExoPlayer.STATE_ENDED:
				stateString = "E";
				break;
			default:
				stateString = "?";
				break;
		}
		Log.d(TAG, "state [" + getElapsedTimeString() + ", " + playWhenReady + ", " + stateString + "]");
	}

	@Override
	public void onPlayerError(Exception e){
		Log.e(TAG, "playerFailed [" + getElapsedTimeString() + "]", e);
	}

	@Override
	public void onVideoSizeChanged(int width, int height){
		Log.d(TAG, "videoSizeChanged [" + width + ", " + height + "]");
	}

	@Override
	public void onDroppedFrames(int count, long elapsed){
		// The timestamp comes from logStart; the elapsed argument is not printed.
		Log.d(TAG, "droppedFrames [" + getElapsedTimeString() + ", " + count + "]");
	}

	@Override
	public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e){
		logInternalError("decoderInitializationError", e);
	}

	@Override
	public void onAudioTrackInitializationError(MediaCodecAudioTrackRenderer.AudioTrackInitializationException e){
		logInternalError("audioTrackInitializationError", e);
	}

	@Override
	public void onCryptoError(MediaCodec.CryptoException e){
		logInternalError("cryptoError", e);
	}

	private void logInternalError(String type, Exception e){
		Log.e(TAG, "internalError [" + getElapsedTimeString() + ", " + type + "]", e);
	}

	private String getElapsedTimeString(){
		return formatTime(SystemClock.elapsedRealtime() - startTimeMs);
	}

	private String formatTime(long time){
		// Milliseconds become seconds as a float with exactly two decimals, e.g. 1234 ms becomes
		// 1.23 and 500 ms becomes 0.50.
		return timeFormat.format(time / 1000f);
	}

}
