/*
 * Builds an AR item from a search result's JSON: it decodes the Base64 tracking data and creates
 * one content per entry of the item's content list, tagging each with that list's version.
 * Contents are kept in a copy-on-write list, so iteration works on a snapshot while contents are
 * added or removed. Contents are posed from mPatternInfo while tracked, or from the item's own
 * translation and rotation when drawn off tracking or before any pattern info exists. Tracking
 * start and loss are passed on to every content.
 */
package com.daltenix;

import android.opengl.Matrix;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An item with tracking data and AR contents, drawn on its pattern's pose while tracked, or on a
 * pose of its own while drawn off tracking.
 */
public class DalteNixItemAR extends DalteNixItem
{
	/** A translation of the item's pose. */
	public static class Translation
	{
		private final float[] mValues;
		Translation(float[] values) { mValues = values; }
		public float[] toFloatArray() { return mValues; }
	}

	/** A rotation of the item's pose. */
	public static class Rotation
	{
		private final float[] mMatrix;
		Rotation(float[] matrix) { mMatrix = matrix; }
		public float[] toRotationMatrixFloat() { return mMatrix; }
	}

	private byte[] mTrackingData;
	private final CopyOnWriteArrayList<DalteNixContentBase> mContents = new CopyOnWriteArrayList<DalteNixContentBase>();
	PatternInfo mPatternInfo;
	private volatile boolean mTracked = false;
	private volatile boolean mDrawOffTracking = false;
	private final float[] mTranslation = new float[3];
	private final float[] mRotationMatrix = new float[16];

	public DalteNixItemAR(String itemId, JSONObject itemJSON) throws CraftARSDKException
	{
		super(itemJSON);
		// A non-null itemId replaces the one read from the JSON.
		if (itemId != null)
			mItemId = itemId;
		// The own rotation starts as identity and the translation as zero, so an item drawn off
		// tracking sits at the origin until these are set.
		Matrix.setIdentityM(mRotationMatrix, 0);
		try {
			JSONObject tracking = itemJSON.optJSONObject(CraftARAPI.Keys.KEY_TRACKING);
			if (tracking != null)
				mTrackingData = Base64.decode(tracking.getString(CraftARAPI.Keys.KEY_TRACKING_DATA), Base64.DEFAULT);
			JSONObject content = itemJSON.optJSONObject(CraftARAPI.Keys.KEY_ITEM_CONTENT);
			JSONArray contents = content == null ? null : content.optJSONArray(CraftARAPI.Keys.KEY_ITEM_CONTENTS_FIELD);
			if (contents != null) {
				// The version defaults to 1 when missing and is the same for every content in the
				// list.
				int version = content.optInt(CraftARAPI.Keys.KEY_ITEM_CONTENT_VERSION, 1);
				for (int i = 0; i < contents.length(); i++) {
					DalteNixContentBase c = DalteNixContentFactoryBase.createContent(contents.getJSONObject(i));
					c.setContentVersion(version);
					mContents.add(c);
				}
			}
		} catch (JSONException | IllegalArgumentException e) {
			throw new CraftARSDKException(CraftARSDKException.AR_ITEM_EXCEPTION, "Invalid AR item: " + e.getMessage());
		}
	}

	@Override
	public boolean isAR() { return true; }

	byte[] getTrackingData() { return mTrackingData; }

	public List<DalteNixContentBase> getContents() { return mContents; }

	public void addContent(DalteNixContentBase content)
	{
		// A content added later follows the item's current off-tracking setting.
		content.setDrawsOffTracking(mDrawOffTracking);
		mContents.add(content);
	}

	public void removeContent(DalteNixContentBase content)
	{
		// Resources are cleared only when the content was in the list, so removing the same
		// content twice clears it once.
		if (mContents.remove(content))
			content.clearContentResources();
	}

	public void clearContents()
	{
		// Removing inside the loop is fine because the copy-on-write iterator walks a snapshot.
		for (DalteNixContentBase c : mContents)
			removeContent(c);
	}

	public PatternInfo getPatternInfo() { return mPatternInfo; }

	public boolean isTracked() { return mTracked; }

	public boolean drawsOffTracking() { return mDrawOffTracking; }

	public void setDrawOffTracking(boolean drawOffTracking)
	{
		mDrawOffTracking = drawOffTracking;
		for (DalteNixContentBase c : mContents)
			c.setDrawsOffTracking(drawOffTracking);
	}

	public void setTranslation(float x, float y, float z)
	{
		mTranslation[0] = x;
		mTranslation[1] = y;
		mTranslation[2] = z;
	}

	public float[] getTranslation() { return mTranslation; }

	public void setRotationMatrix(float[] rotationMatrix)
	{
		// Copies 16 values, a 4x4 matrix; a shorter array makes arraycopy throw.
		System.arraycopy(rotationMatrix, 0, mRotationMatrix, 0, 16);
	}

	/** @return The tracked translation, or the one set on the item while drawn off tracking. */
	public Translation getItemTranslation()
	{
		// For example, with off-tracking drawing false and pattern info set, the tracked pose is
		// returned; the array is wrapped, not copied, so the caller sees later updates to it.
		if (mDrawOffTracking || mPatternInfo == null)
			return new Translation(mTranslation);
		return new Translation(mPatternInfo.mTranslation);
	}

	/** @return The tracked rotation, or the one set on the item while drawn off tracking. */
	public Rotation getItemRotation()
	{
		if (mDrawOffTracking || mPatternInfo == null)
			return new Rotation(mRotationMatrix);
		return new Rotation(mPatternInfo.mRotationMatrix);
	}

	protected void trackingStarted()
	{
		// Set before the contents are told, so a content reacting to tracking already sees the
		// item as tracked.
		mTracked = true;
		for (DalteNixContentBase c : mContents)
			c.trackingStarted();
	}

	protected void trackingLost()
	{
		// Cleared before the contents are told of the loss, mirroring trackingStarted.
		mTracked = false;
		for (DalteNixContentBase c : mContents)
			c.trackingLost();
	}
}
