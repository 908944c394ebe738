package com.daltenix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the native renderer (not rebuilt): each new frame does the per-frame work a drawn
 * frame would (contents updated and drawn), content ids count up, and a screenshot is the last
 * camera frame.
 */
@Implements(DalteNixRenderer.class)
public class ShadowDalteNixRenderer {

    @RealObject
    private DalteNixRenderer renderer;
    private static int lastContentID;
    private static byte[] lastFrame;
    private static int width, height;

    @Implementation
    protected void onPreviewStartedNative(int frameWidth, int frameHeight, int videoFrameRotation) {
        width = frameWidth;
        height = frameHeight;
    }

    @Implementation
    protected int newFrame(byte[] frame) {
        synchronized (ShadowDalteNixRenderer.class) {
            lastFrame = frame.clone();
        }
        ReflectionHelpers.callInstanceMethod(renderer, "updateTrackedContents");
        ReflectionHelpers.callInstanceMethod(renderer, "drawTrackingResults", ClassParameter.from(int.class, 0));
        return 0;
    }

    @Implementation
    protected synchronized int generateContentID() {
        return ++lastContentID;
    }

    @Implementation
    protected void takeScreenshot() {
        byte[] frame;
        synchronized (ShadowDalteNixRenderer.class) {
            frame = lastFrame;
        }
        if (frame != null)
            CraftARSDK.Instance().sceneCaptured(UtilsImage.Instance().rgbaToBitmap(frame, width, height));
    }
}
