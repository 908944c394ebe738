package com.daltenix;

import android.opengl.Matrix;

/**
 * A pattern the tracker holds: its size and the status and pose the engine fills in.
 */
public class PatternInfo
{
	public enum PATTERN_STATUS { NOT_TRACKED, DETECTED, TRACKED }

	private final int mPatternID;
	/**
	 * Every pattern starts out untracked until the engine fills in its status.
	 */
	volatile PATTERN_STATUS mStatus = PATTERN_STATUS.NOT_TRACKED;
	float mWidth, mHeight;
	final float[] mTranslation = new float[3];
	final float[] mRotationMatrix = new float[16];

	PatternInfo(int patternID)
	{
		mPatternID = patternID;
		// The rotation starts as the identity, so an unposed pattern has no rotation.
		Matrix.setIdentityM(mRotationMatrix, 0);
	}

	public int getPatternID() { return mPatternID; }

	public PATTERN_STATUS getPatternStatus() { return mStatus; }

	public float getPatternWidth() { return mWidth; }

	public float getPatternHeight() { return mHeight; }
}
