package com.daltenix;

import org.json.JSONObject;

/**
 * Builds items from result JSON; BuildSetup registers the factory in use.
 */
abstract class DalteNixItemFactory
{
	private static DalteNixItemFactory mFactory;

	static void setFactory(DalteNixItemFactory factory) { mFactory = factory; }

	static DalteNixItem createItem(JSONObject itemJSON) throws CraftARSDKException
	{
		return mFactory.itemFromJSON(itemJSON);
	}

	protected abstract DalteNixItem itemFromJSON(JSONObject itemJSON) throws CraftARSDKException;
}
