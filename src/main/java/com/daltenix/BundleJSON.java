/*
 * Compares the "items" objects of an online and an offline bundle, keyed by item UUID, and returns
 * one sync action per UUID. A UUID in both bundles gives UPDATE with both item objects, one only
 * offline gives DELETE, and one only online gives ADD.
 */
package com.daltenix;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class BundleJSON
{

	/**
	 * JSONObject.keys() is cast to Iterator<String> here, which needs the unchecked suppression.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<SyncAction> getSyncActions (JSONObject onlineBundleJSON,
                                                        JSONObject offlineBundleJSON) throws JSONException
	{
        // If either bundle has no "items" object, getJSONObject throws JSONException and no list
        // is returned.
        JSONObject onlineItems = onlineBundleJSON.getJSONObject("items");
        JSONObject offlineItems = offlineBundleJSON.getJSONObject("items");

        ArrayList<SyncAction> actions = new ArrayList<SyncAction>();

        Iterator<String> itemsIt;
        // Offline keys are walked first, so every UPDATE and DELETE comes before every ADD.
        // Example: offline {a, b} and online {b, c} give DELETE a, UPDATE b, then ADD c.
        for (itemsIt = offlineBundleJSON.getJSONObject("items").keys(); itemsIt.hasNext();) {

            String itemUUID = itemsIt.next();
            JSONObject offlineItem = offlineItems.getJSONObject(itemUUID);
            SyncAction action;
            if (onlineItems.has(itemUUID)) {
                JSONObject onlineItem = onlineItems.getJSONObject(itemUUID);
                action = new SyncAction("UPDATE", itemUUID, onlineItem, offlineItem);
            } else {
                action = new SyncAction("DELETE", itemUUID, offlineItem);
            }
            actions.add(action);
        }

        itemsIt = onlineBundleJSON.getJSONObject("items").keys();
        while (itemsIt.hasNext()) {
            String itemUUID = itemsIt.next();
            // UUIDs found offline were already handled as UPDATE in the first loop, so they are
            // skipped here to avoid a duplicate action.
            if (!offlineItems.has(itemUUID)) {
                JSONObject onlineItem = onlineItems.getJSONObject(itemUUID);
                SyncAction action = new SyncAction("ADD", itemUUID, onlineItem);
                actions.add(action);
            }
        }

        return actions;
    }
}
