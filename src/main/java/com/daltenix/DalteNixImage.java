package com.daltenix;

import org.json.JSONObject;

/**
 * A reference image of the collection, as a search result names it.
 */
public class DalteNixImage
{
	private final String mThumbnail120URL;

	DalteNixImage(JSONObject imageJSON)
	{
		// With a null fallback, a missing key gives null rather than an empty string.
		mThumbnail120URL = imageJSON.optString(CraftARAPI.Keys.KEY_IMAGE_THUMBNAIL, null);
	}

	/** @return The URL of the image's 120 px thumbnail, or null when the result has none. */
	public String getThumbnail120URL() { return mThumbnail120URL; }
}
