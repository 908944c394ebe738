package com.daltenix;

import org.json.JSONObject;

/**
 * Builds items from result JSON; BuildSetup registers the SDK's, and an app may register its own.
 */
public abstract class DalteNixItemFactory
{
	private static DalteNixItemFactory mFactory;

	public static void setFactory(DalteNixItemFactory factory) { mFactory = factory; }

	/**
	 * A factory must be set first, and each setFactory call replaces the one used from then on.
	 */
	static DalteNixItem createItem(JSONObject itemJSON) throws CraftARSDKException
	{
		return mFactory.itemFromJSON(itemJSON);
	}

	protected abstract DalteNixItem itemFromJSON(JSONObject itemJSON) throws CraftARSDKException;
}
