package com.daltenix;

import org.json.JSONObject;

/**
 * An AR content drawn on its item's pose, with a transform of its own. Status: 0 not ready, 1
 * ready to load, 2 loading, 3 loaded, 4 failed.
 */
public abstract class DalteNixContent extends DalteNixContentBase
{
	protected int mType;
	/**
	 * Volatile because status is written and read on different threads, e.g. by MediaPlayer's
	 * prepared callback.
	 */
	protected volatile int mStatus = 1;
	protected String mUUID;
	protected long mNativeContentPtr;
	int mContentID;
	private float[] mTranslation = { 0, 0, 0 };
	private float[] mScale = { 1, 1, 1 };
	private float[] mRotationMatrix = UtilsTrackingContent.rotationMatrixFromRotationEuler(null);
	private int mWrapMode;
	private boolean mTouchDown;
	private DalteNixTouchEventInterface.OnContentClickListener mClickListener;

	public DalteNixContent()
	{
	}

	public DalteNixContent(JSONObject contentJSON) throws CraftARSDKException
	{
		mType = contentTypeFromJSON(contentJSON);
		mUUID = contentJSON.optString("uuid");
		mTranslation = UtilsTrackingContent.translationFromJSON(contentJSON);
		mScale = UtilsTrackingContent.scaleFromJSON(contentJSON);
		// An explicit rotation matrix wins; Euler angles are used only when none is given.
		float[] rotation = UtilsTrackingContent.rotationMatrixFromJSON(contentJSON);
		if (rotation == null)
			rotation = UtilsTrackingContent.rotationMatrixFromRotationEuler(UtilsTrackingContent.rotationEulerFromJSON(contentJSON));
		mRotationMatrix = rotation;
		mWrapMode = UtilsTrackingContent.wrapModeFromJSON(contentJSON);
	}

	public int getStatus() { return mStatus; }

	/** Hands the content to the engine under the given id; it answers contentLoadFinalized. */
	void load(float width, float height, int contentID)
	{
		// Id and status are set before the native call, so a callback during it sees status 2.
		mContentID = contentID;
		mStatus = 2;
		loadContentNative(width, height, contentID);
	}

	native void loadContentNative(float width, float height, int contentID);

	protected abstract void drawWithItemPose(float[] translation, float[] rotationMatrix, int state);

	public abstract void update();

	protected abstract void contentLoadFinalized(boolean loadStatus);

	protected abstract void updateContentAttributes();

	/** The engine's copy is gone with the GL context, so a loaded content is loaded again. */
	void onDestroyedForOrientationChange()
	{
		// Only loaded contents go back to 1; loading or failed ones keep their status.
		if (mStatus == 3)
			mStatus = 1;
	}

	/** 1 down, 0 up, 2 move, 3 out: an up after a down is a click. */
	void setTouchEvent(int type)
	{
		// A move (2) keeps the press and an out (3) cancels it, so a drag that leaves the content
		// is no click.
		if (type == 1) {
			mTouchDown = true;
		} else if (type == 0) {
			// The press is cleared whether or not a listener is set.
			if (mTouchDown && mClickListener != null)
				mClickListener.onClick(this);
			mTouchDown = false;
		} else if (type == 3) {
			mTouchDown = false;
		}
	}

	public void setContentClickListener(DalteNixTouchEventInterface.OnContentClickListener listener)
	{
		mClickListener = listener;
	}

	public void setTranslation(float[] translation)
	{
		// Copied so later changes to the caller's array do not move the content. Getters return
		// the stored array, so changes made through them skip updateContentAttributes.
		mTranslation = translation.clone();
		updateContentAttributes();
	}

	public float[] getTranslation() { return mTranslation; }

	public void setScale(float[] scale)
	{
		mScale = scale.clone();
		updateContentAttributes();
	}

	public float[] getScale() { return mScale; }

	public void setRotationMatrix(float[] rotationMatrix)
	{
		mRotationMatrix = rotationMatrix.clone();
		updateContentAttributes();
	}

	public float[] getRotationMatrix() { return mRotationMatrix; }

	public void setWrapMode(int wrapMode)
	{
		mWrapMode = wrapMode;
		updateContentAttributes();
	}

	public int getWrapMode() { return mWrapMode; }
}
