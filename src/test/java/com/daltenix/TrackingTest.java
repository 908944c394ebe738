/*
 * Exercises the tracking layer. It covers the licence check that refuses items, pattern removal,
 * the start and stop guards, a pattern's status reaching the item and the events handler, and the
 * renderer loading contents and turning touches into clicks. Tracking is shared through static
 * Instance() accessors, so setUp clears all items, stops tracking and installs a handler that logs
 * events as strings, and tearDown removes items and the handler. Tests that need a tracked item
 * skip the licence check through SdkAccess.track and set pattern status with SdkAccess.see.
 */
package com.daltenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velsator.clickar.stubs.Phone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    /**
     * Filled by the handler; events arrive only after the main looper runs, so checks call
     * Phone.idle first.
     */
    private final List<String> events = new ArrayList<>();
    private final DalteNixTracking.TrackingEventsHandler handler = new DalteNixTracking.TrackingEventsHandler() {
        public void trackingStarted(DalteNixItemAR item) { events.add("started " + item.getItemId()); }
        public void trackingLost(DalteNixItemAR item) { events.add("lost " + item.getItemId()); }
        public void trackingTimeoutOver() { events.add("timeout"); }
    };

    @Before
    public void setUp() {
        Build.setup();
        DalteNixTracking.Instance().removeAllItems();
        DalteNixTracking.Instance().stopTracking();
        DalteNixTracking.Instance().setTrackingEventsHandler(handler);
    }

    @After
    public void tearDown() {
        DalteNixTracking.Instance().removeAllItems();
        DalteNixTracking.Instance().setTrackingEventsHandler(null);
    }

    private static DalteNixItemAR item(String contents) throws Exception {
        // Builds a trackable item with uuid item-t; the contents argument is spliced in as a JSON
        // array.
        return new DalteNixItemAR(null, new JSONObject("{uuid:'item-t', trackable:true, tracking:{data:'dHJhY2tpbmc='},"
                + " content:{contents:" + contents + "}}"));
    }

    @Test
    public void theLicenceCheckRefusesTheItem() throws Exception {
        DalteNixItemAR item = item("[]");
        // A refused item is returned as an error with nothing stored: no pattern, no item and no
        // tracker pattern.
        DalteNixError error = DalteNixTracking.Instance().addItem(item);
        assertEquals(DalteNixError.ERROR_CODES.DALTENIX_ITEM_AR_ERROR_WRONG_LICENSE, error.getErrorCode());
        assertEquals("Error in license validation", error.getErrorMessage());
        assertNull(item.getPatternInfo());
        assertEquals(0, DalteNixTracking.Instance().allItems().size());
        assertTrue(Tracking.Instance().getPatterns().isEmpty());
    }

    @Test
    public void patternsAreRemovedAndTrackingStartsAndStopsOnce() {
        Tracking tracking = Tracking.Instance();
        // removePattern reports whether a pattern with that id was present, false for 42 before it
        // is added.
        assertFalse(tracking.removePattern(42));
        tracking.getPatterns().add(new PatternInfo(42));
        assertTrue(tracking.removePattern(42));
        assertTrue(tracking.getPatterns().isEmpty());
        // Start and stop return true only when they change the state, so a repeated call returns
        // false.
        assertTrue(DalteNixTracking.Instance().startTracking());
        assertFalse(DalteNixTracking.Instance().startTracking());
        assertTrue(tracking.isTracking());
        assertTrue(DalteNixTracking.Instance().stopTracking());
        assertFalse(DalteNixTracking.Instance().stopTracking());
    }

    @Test
    public void aChangeBetweenTrackedAndNotTrackedReachesTheItemAndTheHandler() throws Exception {
        DalteNixItemAR item = item("[]");
        PatternInfo pattern = SdkAccess.track(item);
        DalteNixTracking.Instance().updateTrackingResults();
        // A freshly tracked pattern is not yet TRACKED, so the item stays untracked.
        assertFalse(item.isTracked());
        SdkAccess.see(pattern, true);
        DalteNixTracking.Instance().updateTrackingResults();
        DalteNixTracking.Instance().updateTrackingResults();
        assertTrue(item.isTracked());
        // The state flips at once, but the handler is called through the main looper.
        assertTrue(events.isEmpty());
        Phone.idle();
        assertEquals(List.of("started item-t"), events);
        SdkAccess.see(pattern, false);
        DalteNixTracking.Instance().updateTrackingResults();
        Phone.idle();
        assertFalse(item.isTracked());
        assertEquals(List.of("started item-t", "lost item-t"), events);
        // tracked again on the item's own pose when drawn off tracking
        item.setDrawOffTracking(true);
        item.setTranslation(1, 2, 3);
        assertEquals(3f, item.getItemTranslation().toFloatArray()[2], 0f);
        item.setDrawOffTracking(false);
        assertEquals(0f, item.getItemTranslation().toFloatArray()[2], 0f);
    }

    @Test
    public void theRendererLoadsReadyContentsAndATapClicksThem() throws Exception {
        DalteNixItemAR item = item("[{type:image, image_url:'a.png'}]");
        SdkAccess.see(SdkAccess.track(item), true);
        DalteNixContent content = (DalteNixContent) item.getContents().get(0);
        List<DalteNixContent> clicks = new ArrayList<>();
        content.setContentClickListener(clicks::add);
        DalteNixTracking.Instance().updateTrackingResults();
        // The renderer's private update is called directly, moving the ready content to status 2
        // and, after the looper runs, to 3 with an id.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(DalteNixRenderer.Instance(), "updateTrackedContents");
        assertEquals(2, content.getStatus());
        Phone.idle();
        assertEquals(3, content.getStatus());
        assertTrue(content.mContentID > 0);
        // The tap sends down (2) then up (1) on the content's id, which counts as one click.
        SdkAccess.tap(content);
        assertEquals(List.of(content), clicks);
        // an up without a down, or after leaving the content, is no click
        content.setTouchEvent(0);
        // None of these events is a down of code 2, so no further click is counted.
        content.setTouchEvent(1);
        content.setTouchEvent(3);
        content.setTouchEvent(0);
        assertEquals(1, clicks.size());
    }
}
