package com.daltenix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the engine's loading of a content (not rebuilt): every load succeeds at once.
 */
@Implements(DalteNixContent.class)
public class ShadowDalteNixContent {

    @RealObject
    private DalteNixContent content;

    @Implementation
    protected void loadContentNative(float width, float height, int contentID) {
        content.contentLoadFinalized(true);
    }
}
