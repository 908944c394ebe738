/*
 * Robolectric tests that drive whole screens: the section, subsection and item gallery with its
 * back navigation and result intent, the paged image gallery and its preview, drag and pinch in
 * the preview, the walkthrough pager and its two exits, and the simple text, web and fragment
 * screens. Every test starts StubServer first, and gallery content is read from URLs under
 * GALLERY. Screens open through Phone.start. Results that load later are polled with waitFor,
 * which fails the test after 20 seconds.
 */
package com.velsator.clickar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velsator.clickar.fragments.FrGallery;
import com.velsator.clickar.stubs.Phone;
import com.velsator.clickar.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Base URL of the gallery JSON and images; each test appends a path to it.
     */
    static final String GALLERY = "http://www.gallery-host.example/opengl/daltenix/";

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    private static <T extends Activity> T open(Class<T> activity, Intent extras) {
        return Phone.start(activity, extras).get();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) {
        // The 20-second limit covers loads that go through the network and then the main looper.
        assertTrue(Phone.runUntil(condition, 20000));
    }

    @Test
    public void theGalleryWalksSectionsSubsectionsAndItemsAndBack() {
        // The URL extra points the gallery at its top-level sections list.
        ActGallery gallery = open(ActGallery.class, new Intent().putExtra("URL", GALLERY + "gallery/sections.json"));
        ListView list = (ListView) gallery.findViewById(R.id.lstGallery);
        // one header row, then the rows of the level
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // A view is made with no convertView each time, so the header image is checked on a new
        // row until its picture has loaded.
        waitFor(() -> ((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.ivHeader)).getDrawable() != null);
        // Position 0 is the header, so 1 opens the first section.
        list.performItemClick(null, 1, 0);
        // The lambda makes an ItemLabel over the list; two rows means the header plus one
        // subsection.
        waitFor(() -> list.getAdapter().getCount() == 2 && "Chairs".equals(((ItemLabel) () -> list).text(1)));
        list.performItemClick(null, 1, 0);
        waitFor(() -> "Stool".equals(((ItemLabel) () -> list).text(2)));
        // Back goes up one level rather than closing the gallery, so the subsection list returns.
        gallery.onBackPressed();
        waitFor(() -> "Chairs".equals(((ItemLabel) () -> list).text(1)));
        list.performItemClick(null, 1, 0);
        waitFor(() -> "Stool".equals(((ItemLabel) () -> list).text(2)));
        // Choosing the item finishes the gallery with RESULT_OK, its 3D URL in OBJURL and the
        // clicked position, header included, in POSLIST.
        list.performItemClick(null, 2, 0);
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        Intent result = shadowOf(gallery).getResultIntent();
        assertEquals("http://www.arscan.example/opengl/daltenix/items/item3d.json", result.getStringExtra("OBJURL"));
        assertEquals(2, result.getIntExtra("POSLIST", 0));
    }

    @Test
    public void backOnTheSectionsCancelsTheGallery() {
        ActGallery gallery = open(ActGallery.class, new Intent().putExtra("URL", GALLERY + "gallery/sections.json"));
        // Back at the top level has no level to return to, so the gallery ends with
        // RESULT_CANCELED.
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
    }

    /** The label of a row of the list, header included in the positions. */
    interface ItemLabel {
        /**
         * The single abstract method, so a lambda returning the list can stand in for it.
         */
        ListView list();

        default String text(int position) {
            // Returning null on a missing adapter or short list lets a waitFor condition simply be
            // false and retry, instead of throwing while data loads.
            ListView list = list();
            if (list.getAdapter() == null || list.getAdapter().getCount() <= position)
                return null;
            return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvEleLlistaGallery)).getText().toString();
        }
    }

    @Test
    public void theImageGalleryShowsItsPagesAndOpensAPreview() {
        // The GAL extra names the JSON listing the pages.
        ActImgGallery gallery = open(ActImgGallery.class, new Intent().putExtra("GAL", GALLERY + "imggallery.json"));
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.vpGallery);
        // A page must exist and show its picture before its count and click are tested.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0
                && ((ImageView) pager.getChildAt(0).findViewById(R.id.ivPage)).getDrawable() != null);
        assertEquals(2, pager.getAdapter().getCount());
        // Clicking a page's image must open ActPreview with that page's image URL in the url
        // extra.
        pager.getChildAt(0).findViewById(R.id.ivPage).performClick();
        Intent preview = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ActPreview.class.getName(), preview.getComponent().getClassName());
        assertEquals(GALLERY + "img/photo1.png", preview.getStringExtra("url"));
    }

    @Test
    public void thePreviewShowsItsPictureAndFollowsADragAndAPinch() {
        ActPreview preview = open(ActPreview.class, new Intent().putExtra("url", GALLERY + "img/photo2.png"));
        ImageView picture = (ImageView) preview.findViewById(R.id.ivPreview);
        waitFor(() -> picture.getDrawable() != null);
        float x = picture.getX();
        long t = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // A one-finger move of 50 px along x must shift the picture by exactly 50.
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 150, 100, 0));
        assertEquals(x + 50, picture.getX(), 0.01f);
        preview.dispatchTouchEvent(MainActivityTest.twoFingers(t, MotionEvent.ACTION_DOWN, 100));
        preview.dispatchTouchEvent(MainActivityTest.twoFingers(t, MotionEvent.ACTION_MOVE, 200));
        // The two-finger events must scale the picture to 1.1.
        assertEquals(1.1f, picture.getScaleX(), 0.001f);
        // the first finger lifts and the second one drags on
        preview.dispatchTouchEvent(MainActivityTest.twoFingers(t, MotionEvent.ACTION_POINTER_UP, 200));
        MotionEvent.PointerProperties[] second = {new MotionEvent.PointerProperties()};
        // The finger left after the lift keeps id 1, so the preview must follow it by id and not
        // by index.
        second[0].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords()};
        at[0].x = 350;
        at[0].y = 100;
        // Pointer count 1, meta and button state 0, precision 1 on both axes, and device, edge
        // flags, source and flags all 0.
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1, second, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // The picture must end 100 px from where it began.
        assertEquals(x + 100, picture.getX(), 0.01f);
    }

    @Test
    public void theWalkthroughPagesEndInTheMainScreen() {
        ActInstrucciones walk = open(ActInstrucciones.class, new Intent().putExtra("INICI", true));
        ViewPager pager = (ViewPager) walk.findViewById(R.id.vpWalk);
        LinearLayout dots = (LinearLayout) walk.findViewById(R.id.llWalk);
        // Four pages and four indicator dots.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        pager.setCurrentItem(3);
        Phone.idle();
        // Moving to the last page must not add dots.
        assertEquals(4, dots.getChildCount());
        // ViewPager child order need not follow page order, so the last page is found as the child
        // whose start button is visible.
        View last = pager.getChildAt(pager.getChildCount() - 1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.btStart).getVisibility() == View.VISIBLE)
                last = pager.getChildAt(i);
        }
        last.findViewById(R.id.btStart).performClick();
        // The start button opens MainActivity and finishes the walkthrough.
        assertEquals(MainActivity.class.getName(), shadowOf(walk).getNextStartedActivity().getComponent().getClassName());
        assertTrue(walk.isFinishing());
        walk.findViewById(R.id.btCloseWalk).performClick();
        Intent close = shadowOf(walk).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), close.getComponent().getClassName());
        // The close button also opens MainActivity, with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((close.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** The string resource that the screen's text shows. */
    private static int textOf(Activity screen) {
        // Reads the first child of the content view's first child as a TextView; a different
        // layout makes this cast fail.
        TextView text = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        for (int id : new int[]{R.string.contact_text, R.string.settings_text, R.string.faq_text}) {
            if (screen.getString(id).contentEquals(text.getText()))
                return id;
        }
        // Zero means the text matched none of the three strings.
        return 0;
    }

    @Test
    public void theSimpleScreensShowTheirLayouts() {
        assertEquals(R.string.contact_text, textOf(open(ActContact.class, new Intent())));
        assertEquals(R.string.settings_text, textOf(open(ActSettings.class, new Intent())));
        assertEquals(R.string.faq_text, textOf(open(ActFAQ.class, new Intent())));
        ActWeb web = open(ActWeb.class, new Intent().putExtra("URL", "http://www.arscan.example/poster-two"));
        // The URL extra must be the last URL the WebView loaded.
        assertEquals("http://www.arscan.example/poster-two", shadowOf((WebView) web.findViewById(R.id.wvWeb)).getLastLoadedUrl());
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow runs the transaction at once, so the fragment's view exists when checked
        // below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FrGallery()).commitNow();
        assertNotNull(host.getSupportFragmentManager().getFragments().get(0).getView());
    }
}
