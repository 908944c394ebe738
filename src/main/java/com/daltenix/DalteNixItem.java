package com.daltenix;

import org.json.JSONObject;

/**
 * An item of the collection, as a search result gives it.
 */
public class DalteNixItem
{
	protected String mItemId;
	protected String mItemName;
	protected String mItemURL;
	protected String mCustom;

	public DalteNixItem(JSONObject itemJSON)
	{
		// Each field is null when its key is missing.
		mItemId = itemJSON.optString(CraftARAPI.Keys.KEY_ITEM_UUID, null);
		mItemName = itemJSON.optString(CraftARAPI.Keys.KEY_ITEM_NAME, null);
		mItemURL = itemJSON.optString(CraftARAPI.Keys.KEY_ITEM_URL, null);
		mCustom = itemJSON.optString(CraftARAPI.Keys.KEY_ITEM_CUSTOM, null);
	}

	/** @return Whether this item has AR contents and tracking data. */
	public boolean isAR() { return false; }

	public String getItemId() { return mItemId; }

	public String getItemName() { return mItemName; }
}
