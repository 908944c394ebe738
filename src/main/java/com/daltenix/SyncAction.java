package com.daltenix;

import org.json.JSONObject;

/**
 * One step of bringing the offline bundle in line with the online one: ADD, UPDATE or DELETE of an
 * item.
 */
class SyncAction
{
	final String action;
	final String itemUUID;
	/** The item's JSON: online first, then offline for an UPDATE. */
	final JSONObject[] items;

	SyncAction(String action, String itemUUID, JSONObject... items)
	{
		this.action = action;
		this.itemUUID = itemUUID;
		// The array is kept as passed, not copied.
		this.items = items;
	}
}
