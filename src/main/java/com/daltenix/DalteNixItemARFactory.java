package com.daltenix;

import org.json.JSONObject;

/**
 * Builds an AR item when the item JSON is trackable, else a plain item.
 */
class DalteNixItemARFactory extends DalteNixItemFactory
{
	@Override
	protected DalteNixItem itemFromJSON(JSONObject itemJSON) throws CraftARSDKException
	{
		// A missing trackable field counts as false and gives a plain item.
		if (itemJSON.optBoolean(CraftARAPI.Keys.KEY_TRACKABLE, false))
			return new DalteNixItemAR(null, itemJSON);
		return new DalteNixItem(itemJSON);
	}
}
