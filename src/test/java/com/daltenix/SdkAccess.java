package com.daltenix;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Test entry points behind the licence check, where the engine would act: a pattern the tracker
 * holds, its status, and touches on contents.
 */
public class SdkAccess {

    /**
     * Static and never reset, so ids keep rising from 100 across the tests in one JVM.
     */
    private static int nextPatternID = 100;

    /** The tracker holds the item's pattern, as after a licensed addItem. */
    public static PatternInfo track(DalteNixItemAR item) {
        PatternInfo pattern = new PatternInfo(nextPatternID++);
        DalteNixTracking.Instance().addTrackedItem(item, pattern);
        return pattern;
    }

    /** What the engine would see: the pattern found in the frames or not. */
    public static void see(PatternInfo pattern, boolean tracked) {
        pattern.mStatus = tracked ? PatternInfo.PATTERN_STATUS.TRACKED : PatternInfo.PATTERN_STATUS.NOT_TRACKED;
    }

    /** Whether the engine holds the content under an id, so that it can be touched. */
    public static boolean loaded(DalteNixContentBase content) {
        // Both an id above 0 and status 3 are needed before a tap can reach the content.
        return ((DalteNixContent) content).mContentID > 0 && ((DalteNixContent) content).getStatus() == 3;
    }

    /** A tap on the content, as the engine reports it: down then up on its id. */
    public static void tap(DalteNixContentBase content) {
        int id = ((DalteNixContent) content).mContentID;
        // Order matters: an up that follows no down is no click.
        touch(2, id);
        touch(1, id);
    }

    private static void touch(int event, int contentID) {
        // testReferences is private and is reached by reflection. It takes the event code, then
        // the content id.
        ReflectionHelpers.callInstanceMethod(DalteNixRenderer.Instance(), "testReferences",
                ClassParameter.from(int.class, event), ClassParameter.from(int.class, contentID));
    }
}
