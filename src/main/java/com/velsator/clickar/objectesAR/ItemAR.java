/*
 * An AR item that passes its own tracking start and tracking loss on to a TrackingState listener
 * given at construction. The listener is called on every tracking change and is not null-checked.
 */
package com.velsator.clickar.objectesAR;

import android.util.Log;

import com.daltenix.DalteNixItemAR;
import com.daltenix.CraftARSDKException;

import org.json.JSONObject;

public class ItemAR extends DalteNixItemAR {

    public interface TrackingState
    {
        void onTrackingStart();
        void onTrackingLost();
    }

    private TrackingState tr;

    public ItemAR(JSONObject object, TrackingState trackingState) throws CraftARSDKException {
        super(null, object);
        tr= trackingState;
    }

    @Override
    protected void trackingLost() {
        // The listener is told about the loss before the superclass handles it.
        Log.d("ITEM_AR","TRACKING LOST!");
        tr.onTrackingLost();
        super.trackingLost();
    }

    @Override
    protected void trackingStarted() {
        // The superclass handles the start first, and then the listener is told.
        super.trackingStarted();
        tr.onTrackingStart();
    }
}
