package com.daltenix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the tracking engine's native side (the engine is not rebuilt). Its licence
 * validation of tracking data always refuses: addReferenceNative answers -4, so no pattern is
 * ever added. Starting, stopping and clearing the (empty) tracker succeed.
 */
@Implements(Tracking.class)
public class ShadowTracking {

    @Implementation
    protected int addReferenceNative(byte[] trackingData, long trackingDataSize) {
        return -4;
    }

    @Implementation
    protected boolean startTrackingNative() {
        return true;
    }

    @Implementation
    protected boolean stopTrackingNative() {
        return true;
    }

    @Implementation
    protected boolean removeReferenceNative(int patternID) {
        return true;
    }

    @Implementation
    protected boolean clearTrackingNative() {
        return true;
    }
}
