package com.daltenix;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the engine's loading of a content (not rebuilt): every load succeeds, answered on
 * the UI thread.
 */
@Implements(DalteNixContent.class)
public class ShadowDalteNixContent {

    @RealObject
    private DalteNixContent content;

    @Implementation
    protected void loadContentNative(float width, float height, int contentID) {
        new Handler(Looper.getMainLooper()).post(() -> content.contentLoadFinalized(true));
    }
}
