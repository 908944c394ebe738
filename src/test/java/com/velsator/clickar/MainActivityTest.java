/*
 * Drives MainActivity end to end under Robolectric against StubServer and a filmed poster. It
 * covers permissions, the main menu, recognition and content loading, warnings after failed scans,
 * server alerts, redirects and the gallery, the texture strip, the AR menu, photo sharing,
 * gestures, AR buttons, video taps, tracking events and low memory. setUp records how many
 * requests the server already holds so requested() sees only this test's, clears the static
 * myARItem so a previous item cannot satisfy waits, and films POSTER1. Scans and content lookups
 * read myARItem by reflection, and started intents are taken from the application shadow in start
 * order.
 */
package com.velsator.clickar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltenix.DalteNixContent3dmodel;
import com.daltenix.DalteNixContentBase;
import com.daltenix.DalteNixContentImageButton;
import com.daltenix.DalteNixContentVideo;
import com.daltenix.DalteNixItemAR;
import com.daltenix.PatternInfo;
import com.daltenix.SdkAccess;
import com.velsator.clickar.stubs.Phone;
import com.velsator.clickar.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static final String POSTER1 = "stubs/data/collections/YOUR_COLLECTION_TOKEN/poster1.png";
    static final String POSTER2 = "stubs/data/collections/YOUR_COLLECTION_TOKEN/poster2.png";
    private StubServer server;
    private MainActivity activity;
    /**
     * Index into the server's request list where this test's requests begin.
     */
    private int firstRequest;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        firstRequest = server.requests().size();
        ReflectionHelpers.setStaticField(MainActivity.class, "myARItem", null);
        Phone.film(POSTER1);
    }

    @After
    public void tearDown() {
        if (activity != null) {
            // The finder is reached through a static Instance(), so it is stopped here as well as
            // the activity being finished.
            com.daltenix.CraftARSDK.Instance().stopFinder();
            activity.finish();
        }
    }

    private MainActivity start() {
        activity = Phone.launch(MainActivity.class).get();
        Phone.answerPermissions(activity, true);
        // Drops intents started during launch, so nextStarted() returns only those caused by the
        // test's own clicks.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return activity;
    }

    private static void waitFor(BooleanSupplier condition) {
        assertTrue(Phone.runUntil(condition, 20000));
    }

    private boolean requested(String part) {
        List<String> requests = server.requests();
        // Substring match over the requests made since setUp.
        return requests.subList(firstRequest, requests.size()).stream().anyMatch(r -> r.contains(part));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private static DalteNixItemAR item() {
        return ReflectionHelpers.getStaticField(MainActivity.class, "myARItem");
    }

    /** Scans the filmed poster until its item has the given number of contents. */
    private DalteNixItemAR scan(int contents) {
        view(R.id.btoScan).performClick();
        // Waits for the content count as well as the item, since contents can still be loading
        // after the item is set.
        waitFor(() -> item() != null && item().getContents().size() == contents);
        return item();
    }

    private <T> T content(Class<T> type, int index) {
        // The index counts only contents of the given type, in item order; get() throws if there
        // are fewer.
        return item().getContents().stream().filter(type::isInstance).map(type::cast).skip(index).findFirst().get();
    }

    private Intent nextStarted() {
        // Runs the looper first so that any posted startActivity has happened.
        Phone.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void startWithCameraAllowedShowsTheMainScreen() {
        start();
        assertTrue(view(R.id.camera_preview) instanceof com.daltenix.DalteNixCameraView);
        assertEquals(View.VISIBLE, view(R.id.btoScan).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.lay_menu).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void startWithCameraRefusedClosesTheActivity() {
        activity = Phone.launch(MainActivity.class).get();
        Phone.answerPermissions(activity, false);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainMenuHasSixEntriesThatOpenWhatTheyName() {
        start();
        view(R.id.ibShowMenu).performClick();
        assertEquals(View.VISIBLE, view(R.id.lay_menu).getVisibility());
        LinearLayout menu = (LinearLayout) view(R.id.llLlistaMenu);
        // The six entries sit at the odd child indices 1 to 11; the loop covers 3, 5 and 7 with
        // targets[i], leaving targets[0] unused.
        assertEquals(12, menu.getChildCount());
        String[] targets = {null, ActInstrucciones.class.getName(), ActSettings.class.getName(), ActFAQ.class.getName()};
        for (int i = 1; i < 4; i++) {
            menu.getChildAt(2 * i + 1).performClick();
            assertEquals(targets[i], nextStarted().getComponent().getClassName());
        }
        menu.getChildAt(9).performClick();
        Intent contact = nextStarted();
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertEquals(Uri.parse("http://www.arscan.example"), contact.getData());
        menu.getChildAt(11).performClick();
        Intent mail = nextStarted();
        assertEquals("message/rfc822", mail.getType());
        assertEquals("info@arscan.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Child 1 closes the menu and begins a scan, so the scan animation shows and the button
        // hides.
        menu.getChildAt(1).performClick();
        assertEquals(View.INVISIBLE, view(R.id.lay_menu).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ivScanAnims).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.btoScan).getVisibility());
    }

    @Test
    public void scanRecognisesThePosterSendsItsStatsAndLoadsItsContent() {
        start();
        scan(9);
        assertEquals("Poster one", item().getItemName());
        assertTrue(item() instanceof com.velsator.clickar.objectesAR.ItemAR);
        // The finder thread field is null once the poster has been recognised.
        assertNull(ReflectionHelpers.getField(com.daltenix.CraftARSDK.Instance(), "mFinderThread"));
        // Stats go out with the name URL-encoded: "Poster one" becomes name=Poster%20one.
        assertTrue(requested("lecturas.php?") && requested("name=Poster%20one") && requested("uuid=item-1"));
        assertTrue(requested("example_complet_daltenix_db.php?uuid=item-1"));
        waitFor(() -> ((ImageView) view(R.id.ivItemThumbnail)).getDrawable() != null);
        // The licence stand-in refuses the item, so it is not tracked.
        assertTrue(ShadowLog.getLogsForTag("ClickAR").stream().anyMatch(l -> l.msg.equals("Error in license validation")));
        assertFalse(item().isTracked());
        assertEquals(View.INVISIBLE, view(R.id.layoutTakeAPhoto).getVisibility());
        // buttons, video, take-a-photo and the first model of the 3D object
        assertEquals(7, item().getContents().stream().filter(c -> c.getClass() == DalteNixContentImageButton.class).count());
        assertEquals(1, item().getContents().stream().filter(c -> c instanceof DalteNixContentVideo).count());
        assertEquals(1, item().getContents().stream().filter(c -> c instanceof DalteNixContent3dmodel).count());
    }

    @Test
    public void failedScansShowTheFirstWarningAtTheEighthAndATapHidesIt() {
        // An image the server does not recognise, so each scan fails.
        Phone.film("src/test/resources/other.png");
        start();
        view(R.id.btoScan).performClick();
        waitFor(() -> view(R.id.lay_warnings).getVisibility() == View.VISIBLE);
        // The first warning appears when the failure counter reaches 8, and it shows the first
        // string of avisos.
        assertEquals(8, (int) ReflectionHelpers.getField(activity, "errors"));
        assertEquals(activity.getResources().getStringArray(R.array.avisos)[0], ((TextView) view(R.id.tvAvis)).getText().toString());
        view(R.id.lay_warnings).performClick();
        assertEquals(View.INVISIBLE, view(R.id.lay_warnings).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btoScan).getVisibility());
    }

    @Test
    public void aRecepcioWithAlertRedirectAndGalleryOpensThem() {
        Phone.film(POSTER2);
        start();
        view(R.id.btoScan).performClick();
        // POSTER2's answer produces a toast, a warning text, and gallery and web screens.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No objects found!", ShadowToast.getTextOfLatestToast());
        assertEquals("Welcome to the poster two gallery", ((TextView) view(R.id.tvAvis)).getText().toString());
        // The gallery is started before the web screen, and getNextStartedActivity returns them in
        // that order.
        Intent gallery = nextStarted();
        assertEquals(ActGallery.class.getName(), gallery.getComponent().getClassName());
        Intent web = nextStarted();
        assertEquals(ActWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.arscan.example/poster-two", web.getStringExtra("URL"));
        assertEquals("http://www.gallery-host.example/opengl/daltenix/gallery/sections.json", gallery.getStringExtra("URL"));
        // the object picked in the gallery loads, and its alert shows
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("OBJURL", "http://www.arscan.example/opengl/daltenix/items/item3d.json"));
        waitFor(() -> item().getContents().stream().anyMatch(c -> c instanceof DalteNixContent3dmodel));
        assertEquals("Pick a finish below", ((TextView) view(R.id.tvAvis)).getText().toString());
    }

    @Test
    public void withStorageRefusedTheContentLoadsWithoutItsModel() {
        // Camera is granted beforehand, so answering false refuses only the remaining permissions;
        // the scan then gives 8 contents with no model.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        activity = Phone.launch(MainActivity.class).get();
        Phone.answerPermissions(activity, false);
        scan(8);
        assertTrue(ShadowLog.getLogsForTag("ClickAR").stream().anyMatch(l -> l.msg.equals("Error in license validation")));
    }

    @Test
    public void theTextureStripSwapsTheModel() {
        start();
        scan(9);
        LinearLayout strip = (LinearLayout) view(R.id.llhvMain);
        // Two textures make two strip children; clicking child 1 replaces models[0] with models[1]
        // in the item.
        assertEquals(2, strip.getChildCount());
        assertEquals(View.VISIBLE, view(R.id.hsvTextures).getVisibility());
        List<DalteNixContent3dmodel> models = ReflectionHelpers.getField(activity, "models");
        assertTrue(item().getContents().contains(models.get(0)));
        strip.getChildAt(1).performClick();
        assertTrue(item().getContents().contains(models.get(1)));
        assertFalse(item().getContents().contains(models.get(0)));
        assertNotNull(((ImageView) strip.getChildAt(1)).getDrawable());
    }

    @Test
    public void theArMenuShowsHidesRestoresRescansAndStops() {
        start();
        scan(9);
        view(R.id.ibShowMenu).performClick();
        assertEquals(View.VISIBLE, view(R.id.lay_menu_ra).getVisibility());
        view(R.id.ibRAOcultar).performClick();
        assertEquals(View.INVISIBLE, view(R.id.lay_menu_ra).getVisibility());
        DalteNixContent3dmodel model = content(DalteNixContent3dmodel.class, 0);
        // Restore resets the scale to 1.
        model.setScale(new float[]{3, 3, 3});
        view(R.id.ibRARestore).performClick();
        assertEquals(1f, model.getScale()[0], 0f);
        view(R.id.ivStopTracking).performClick();
        assertEquals(View.INVISIBLE, view(R.id.ivStopTracking).getVisibility());
        // Stopping hides the button and turns off drawing off tracking.
        assertFalse(item().drawsOffTracking());
        view(R.id.ibRAScan).performClick();
        assertEquals(View.VISIBLE, view(R.id.ivScanAnims).getVisibility());
        // Rescanning empties the current item's contents.
        assertEquals(0, item().getContents().size());
    }

    @Test
    public void thePhotoButtonSavesTheCaptureAndOffersToShareIt() {
        start();
        scan(9);
        view(R.id.ibRAFoto).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose stream URI points to the saved capture.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpg", share.getType());
        File saved = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(saved.length() > 0);
        assertTrue(saved.getParentFile().getPath().endsWith("Clickar/captures"));
    }

    @Test
    public void aPinchScalesTheModelAndAnotherMovesTheItem() {
        start();
        scan(9);
        DalteNixContent3dmodel model = ReflectionHelpers.getField(activity, "modelActual");
        pinch(100, 300);
        // Widening the fingers from 100 to 300 px scales the model from 1 to 1.1.
        assertEquals(1.1f, model.getScale()[0], 0.001f);
        // a finger that stays still does not turn the model
        float[] rotation = model.getRotationMatrix().clone();
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 0; i < 6; i++)
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 100, 0));
        org.junit.Assert.assertArrayEquals(rotation, model.getRotationMatrix(), 0f);
        // With no current model, the next pinch moves the item instead of scaling.
        ReflectionHelpers.setField(activity, "modelActual", null);
        float z = item().getTranslation()[2];
        // Narrowing from 300 to 100 px moves the item along Z by one step.
        pinch(300, 100);
        // Near the camera (Z up to 100) a step is 10.
        assertEquals(z + 10, item().getTranslation()[2], 0.001f);
    }

    /** Two fingers from one distance apart to another, over six moves. */
    private void pinch(float from, float to) {
        // One DOWN at the starting gap, then six MOVEs at the final gap.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_DOWN, from));
        for (int i = 0; i < 6; i++)
            activity.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, to));
    }

    /**
     * Pointer 0 stays at (100, 100) and pointer 1 sits distance px to its right, so distance is
     * the horizontal gap between them.
     */
    static MotionEvent twoFingers(long time, int action, float distance) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        props[0].id = 0;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 100;
        coords[0].y = 100;
        coords[1].x = 100 + distance;
        coords[1].y = 100;
        // Two pointers, no meta or button state, precision 1 on both axes, and zero device, edge
        // flags, source and flags.
        return MotionEvent.obtain(time, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void arButtonsDoTheirJobAndSendTheirStats() {
        start();
        DalteNixItemAR item = scan(9);
        // The item is put into tracking as seen, so the renderer loads its contents and taps can
        // reach them.
        SdkAccess.see(SdkAccess.track(item), true);
        waitFor(() -> item.getContents().stream().filter(c -> c instanceof DalteNixContentImageButton).allMatch(SdkAccess::loaded));
        // Expected actions for buttons 1 to 6, the first image button being skipped; index 1 is
        // checked through its dialog and index 4 by class name.
        String[] expected = {Intent.ACTION_VIEW, null, "android.intent.action.INSERT", Intent.ACTION_EDIT, ActImgGallery.class.getName(), Intent.ACTION_SEND};
        for (int i = 0; i < 6; i++) {
            SdkAccess.tap(content(DalteNixContentImageButton.class, i + 1));
            if (i == 1) {
                // CALL asks first; its "ok" button dials.
                android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
                dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
                Intent dial = nextStarted();
                assertEquals(Intent.ACTION_DIAL, dial.getAction());
                assertEquals("tel:555 0100", dial.getDataString());
                continue;
            }
            Intent started = nextStarted();
            assertEquals(expected[i], i == 4 ? started.getComponent().getClassName() : started.getAction());
        }
        for (String button : new String[]{"WEB", "CALL", "ADD_CONTACT", "ADD_EVENT", "GALLERY", "SEND_EMAIL"}) {
            String b = button;
            // Each button's tap must send its own stats request naming that button.
            waitFor(() -> requested("lecturasbutton.php?") && requested("button=" + b));
        }
    }

    @Test
    public void tappingTheVideoPausesAndPlaysIt() {
        start();
        DalteNixItemAR item = scan(9);
        SdkAccess.see(SdkAccess.track(item), true);
        DalteNixContentVideo video = content(DalteNixContentVideo.class, 0);
        // Waits until the video is loaded and its player has started before tapping.
        waitFor(() -> SdkAccess.loaded(video) && shadowOf(player(video)).getState() == ShadowMediaPlayer.State.STARTED);
        SdkAccess.tap(video);
        // One tap pauses the playing video, and a second tap starts it again.
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player(video)).getState());
        SdkAccess.tap(video);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(video)).getState());
    }

    private static android.media.MediaPlayer player(DalteNixContentVideo video) {
        return ReflectionHelpers.getField(video, "mPlayer");
    }

    @Test
    public void trackingStartedAndLostChangeTheScreen() {
        start();
        DalteNixItemAR item = scan(9);
        // Behind the licence check: the item's pattern is held and its events are handled.
        PatternInfo pattern = SdkAccess.track(item);
        // The activity becomes the tracking events handler, so tracking changes reach its screen.
        com.daltenix.DalteNixTracking.Instance().setTrackingEventsHandler(activity);
        SdkAccess.see(pattern, true);
        waitFor(item::isTracked);
        waitFor(() -> view(R.id.btoScan).getVisibility() == View.INVISIBLE);
        SdkAccess.see(pattern, false);
        // Losing the pattern makes the item draw off tracking, showing the stop button and placing
        // the item at z = 800.
        waitFor(() -> item.drawsOffTracking());
        assertEquals(View.VISIBLE, view(R.id.ivStopTracking).getVisibility());
        assertEquals(800f, item.getItemTranslation().toFloatArray()[2], 0f);
    }

    @Test
    public void lowMemoryClearsTheScanAndTheCache() {
        start();
        scan(9);
        // The model download leaves an obj3d folder in the cache; onLowMemory deletes it, empties
        // the contents and shows the scan button.
        File models = new File(activity.getCacheDir(), "obj3d");
        assertTrue(models.exists());
        activity.onLowMemory();
        assertEquals(0, item().getContents().size());
        assertFalse(models.exists());
        assertEquals(View.VISIBLE, view(R.id.btoScan).getVisibility());
    }
}
