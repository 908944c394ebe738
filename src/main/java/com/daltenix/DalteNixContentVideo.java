/*
 * Wraps a MediaPlayer that starts preparing asynchronously at construction: the status is 0 while
 * preparing, 3 once onPrepared runs, and 4 if the source cannot be set or the content is cleared.
 * play and pause record the request in mPlayRequested, so a play asked for before preparation
 * starts the video in onPrepared; with autoplay, playback starts when tracking starts.
 */
package com.daltenix;

import android.media.MediaPlayer;

import org.json.JSONObject;

import java.io.IOException;

/**
 * A video content, played through MediaPlayer; it is loaded (status 3) once the player is
 * prepared.
 */
public class DalteNixContentVideo extends DalteNixContent implements MediaPlayer.OnPreparedListener
{
	protected String mVideoUri;
	public boolean mAutoPlay = false;
	private boolean mTransparencyMask = false;
	private boolean mPlayRequested = false;
	MediaPlayer mPlayer;

	public DalteNixContentVideo(String videoUrl)
	{
		mVideoUri = videoUrl;
		mType = ContentType.CONTENT_TYPE_VIDEO;
		preparePlayer();
	}

	public DalteNixContentVideo(JSONObject json) throws CraftARSDKException
	{
		super(json);
		mVideoUri = json.optString("video_url");
		// optString returns an empty string when the key is absent, so a missing url is rejected
		// here, before any player is made.
		if (mVideoUri.length() == 0)
			throw new CraftARSDKException(0, "Video content has no video_url field");
		mAutoPlay = json.optBoolean("autoplay", false);
		mTransparencyMask = json.optBoolean("transparency_mask", false);
		preparePlayer();
		// Set after preparePlayer because it needs the player; loop defaults to false.
		setLooping(json.optBoolean("loop", false));
	}

	private void preparePlayer()
	{
		mStatus = 0;
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(mVideoUri);
			mPlayer.setOnPreparedListener(this);
			mPlayer.prepareAsync();
		} catch (IOException | RuntimeException e) {
			CLog.e("Video " + mVideoUri + " could not be opened: " + e);
			mStatus = 4;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		mStatus = 3;
		if (mPlayRequested)
			mp.start();
	}

	public boolean hasTransparencyMask() { return mTransparencyMask; }

	public void setLooping(boolean looping) { mPlayer.setLooping(looping); }

	public void play()
	{
		mPlayRequested = true;
		// isPlaying is only queried once the player is prepared, at status 3.
		if (mStatus == 3 && !mPlayer.isPlaying())
			mPlayer.start();
	}

	public void pause()
	{
		mPlayRequested = false;
		if (mStatus == 3 && mPlayer.isPlaying())
			mPlayer.pause();
	}

	/** Stops and rewinds the video. */
	public void stop()
	{
		pause();
		// Seeks only when prepared; a stop before then just cancels a pending play.
		if (mStatus == 3)
			mPlayer.seekTo(0);
	}

	@Override
	protected void trackingStarted()
	{
		if (mAutoPlay)
			play();
	}

	@Override
	protected void clearContentResources()
	{
		// Status 4 makes play, pause and stop skip the released player.
		mStatus = 4;
		mPlayer.release();
	}

	@Override
	protected void drawWithItemPose(float[] translation, float[] rotationMatrix, int state)
	{
		drawNativeVideoContentWithItemPose(translation, rotationMatrix, state);
	}

	@Override
	public void update() { }

	@Override
	protected void contentLoadFinalized(boolean loadStatus)
	{
		// A failed engine load marks the content failed; a successful one leaves the status
		// unchanged.
		if (!loadStatus)
			mStatus = 4;
	}

	@Override
	protected void updateContentAttributes() { }

	private native void drawNativeVideoContentWithItemPose(float[] translation, float[] rotationMatrix, int state);
}
