/*
 * Runs the AR runtime under Robolectric and checks several of its paths. Camera preview frames
 * reach a registered consumer as RGBA, and the camera is released and reopened across pause and
 * resume. The file also covers scene capture, touch dispatch in the camera view, video playback
 * states, 3D model download and unpacking, and error answers from cloud recognition. Each test
 * starts StubServer and films a poster image first, then polls background work through
 * Phone.runUntil. The frame consumer is registered on the hub reached through a static Instance(),
 * so tearDown unregisters it and finishes any activity before the next test.
 */
package com.daltenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velsator.clickar.MainActivity;
import com.velsator.clickar.stubs.Phone;
import com.velsator.clickar.stubs.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RuntimeTest {

    /**
     * Set by start(); it stays null in tests that never launch MainActivity and is reset after the
     * finish test, so tearDown only finishes a live activity.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Holds the latest preview frame, written by whichever thread delivers frames and read by the
     * test thread.
     */
    private final AtomicReference<byte[]> frame = new AtomicReference<>();
    private final VideoCaptureConsumerHub.RGBAVideoCaptureConsumer consumer = new VideoCaptureConsumerHub.RGBAVideoCaptureConsumer() {
        public void onPreviewStarted(int bufferSize, int width, int height) { }
        public void onCameraOpenFailed() { }
        // The frame is cloned so the stored copy keeps its pixels even if the passed array is
        // reused after the callback returns.
        public void onPreviewRGBAFrame(byte[] rgba) { frame.set(rgba.clone()); }
        public void onProcessingDone() { }
        public void onReadyToSetPreviewDisplay(int width, int height) { }
    };

    @Before
    public void setUp() throws Exception {
        // Phone.film sets the image the fake camera returns, which is why the pixel checks below
        // can expect the poster's colours.
        StubServer.start();
        Phone.film("stubs/data/collections/YOUR_COLLECTION_TOKEN/poster1.png");
    }

    @After
    public void tearDown() {
        // Passing false removes the consumer from the hub; without it the consumer would stay
        // registered on the shared hub.
        VideoCaptureConsumerHub.Instance().requestRGBAFrames(consumer, false);
        if (controller != null)
            controller.get().finish();
    }

    /**
     * The camera permission is answered before the consumer registers, so previews can start once
     * the activity has it.
     */
    private MainActivity start() {
        controller = Phone.launch(MainActivity.class);
        Phone.answerPermissions(controller.get(), true);
        VideoCaptureConsumerHub.Instance().requestRGBAFrames(consumer, true);
        return controller.get();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Fails the test if the condition is still false after 20000 ms of running the loopers.
        assertTrue(Phone.runUntil(condition, 20000));
    }

    private static Camera camera() {
        // Reads the private mCamera field, which the tests treat as null while no camera is open,
        // to observe release and reopen.
        return ReflectionHelpers.getField(CameraThread.Instance(null), "mCamera");
    }

    @Test
    public void previewFramesArriveAsRgbaAndTheirBuffersGoBack() {
        start();
        waitFor(() -> frame.get() != null);
        byte[] rgba = frame.get();
        // poster1: dark blue left half, yellow right half, 640x480
        int left = (240 * 640 + 80) * 4, right = (240 * 640 + 560) * 4;
        // With R, G, B, A byte order, offset +2 is blue, which must exceed red by more than 50 on
        // the dark blue half.
        assertTrue((rgba[left + 2] & 0xff) > (rgba[left] & 0xff) + 50);
        // Yellow shows as high red and green with low blue.
        assertTrue((rgba[right] & 0xff) > 200 && (rgba[right + 1] & 0xff) > 180 && (rgba[right + 2] & 0xff) < 150);
        // 640 * 480 pixels at 4 bytes each gives 1228800 bytes.
        assertEquals(640 * 480 * 4, rgba.length);
        Camera camera = camera();
        // The shadow records each addCallbackBuffer call, so more than six added buffers shows
        // frame buffers going back to the camera after conversion.
        waitFor(() -> shadowOf(camera).getAddedCallbackBuffers().size() > 6);
    }

    @Test
    public void pauseReleasesTheCameraResumeReopensItAndFinishStopsTheSdk() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added so the activity's sensor listener has something to register on
        // and the listener list can be checked.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        start();
        waitFor(() -> camera() != null);
        Camera first = camera();
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        controller.pause();
        // Release happens off the test thread, so the test waits for the field to clear before
        // checking the old camera.
        waitFor(() -> camera() == null);
        assertTrue(shadowOf(first).isReleased());
        // the orientation listener stops with the activity and starts again with it
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        controller.resume();
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        waitFor(() -> camera() != null);
        // Resume must open a new Camera object rather than reuse the released one.
        assertNotSame(first, camera());
        // Clearing the frame makes the next wait prove that frames come from the reopened camera.
        frame.set(null);
        waitFor(() -> frame.get() != null);
        controller.get().finish();
        assertNull(controller.get().activityOfApp());
        waitFor(() -> camera() == null);
        // The renderer's static self field must be cleared once the activity finishes.
        assertNull(ReflectionHelpers.getStaticField(DalteNixRenderer.class, "self"));
        // Nulled so tearDown does not finish the activity a second time.
        controller = null;
    }

    @Test
    public void aSceneCaptureIsTheRenderedPicture() {
        start();
        waitFor(() -> frame.get() != null);
        AtomicReference<Bitmap> captured = new AtomicReference<>();
        CraftARSDK.Instance().takeARSceneCapture(captured::set);
        // Read right after the call, so the capture callback must have run before
        // takeARSceneCapture returned.
        Bitmap picture = captured.get();
        assertEquals(640, picture.getWidth());
        assertEquals(480, picture.getHeight());
        // Same point (560, 240) as the right-hand frame sample, on the yellow half.
        int yellow = picture.getPixel(560, 240);
        assertTrue(Color.red(yellow) > 200 && Color.blue(yellow) < 150);
    }

    @Test
    public void theCameraViewDispatchesTouchesAndClicksToTheEngineAndTheUser() {
        MainActivity activity = start();
        DalteNixCameraView view = (DalteNixCameraView) activity.findViewById(com.velsator.clickar.R.id.camera_preview);
        // The engine's touch listener is already set once the activity has started.
        assertNotNull(view.mOFTouchListener);
        List<Integer> touches = new ArrayList<>();
        int[] clicks = {0};
        // Records each action, and the && false makes the listener return false so the view still
        // handles the event and can click.
        view.setOnTouchListener((v, e) -> touches.add(e.getAction()) && false);
        view.setOnClickListener(v -> clicks[0]++);
        long t = SystemClock.uptimeMillis();
        // An UP with no preceding DOWN produces no click.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(0, clicks[0]);
        // The view consumes the DOWN, which lets the following UP complete a click.
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        // The user listener sees all three events, including the unmatched first UP.
        assertEquals(List.of(MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), touches);
        assertEquals(1, clicks[0]);
        view.disableOFTouchEvents();
        assertNull(view.mOFTouchListener);
    }

    @Test
    public void aVideoPlaysPausesStopsAndLoops() {
        // A plain activity is launched before the video is built; the test uses no MainActivity
        // here.
        Phone.launch(android.app.Activity.class);
        DalteNixContentVideo video = new DalteNixContentVideo("http://www.arscan.example/opengl/daltenix/video/clip.mp4");
        assertEquals(0, video.getStatus());
        video.play();
        Phone.idle();
        // Status goes from 0 to 3 only once the main looper has run.
        assertEquals(3, video.getStatus());
        ShadowMediaPlayer player = shadowOf(video.mPlayer);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        video.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        video.play();
        // The condition is never true, so this simply runs the loopers for 200 ms; the false
        // result is ignored.
        Phone.runUntil(() -> false, 200);
        video.stop();
        Phone.idle();
        // After stop the player is left PAUSED at position 0 rather than in a stopped state.
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        assertEquals(0, video.mPlayer.getCurrentPosition());
        video.setLooping(true);
        assertTrue(video.mPlayer.isLooping());
    }

    /** Records the textures that a model preloads. */
    @Implements(DalteNixContent3dmodel.class)
    public static class TexturePreloads {
        /**
         * Synchronized because entries may be added from a loading thread while the test thread
         * reads them.
         */
        static final List<String> paths = java.util.Collections.synchronizedList(new ArrayList<>());

        @Implementation
        protected void preloadModelTexture(String uri, String typeName) {
            // Stored as type=uri so the test can split on '=' to get both parts.
            paths.add(typeName + "=" + uri);
        }
    }

    @Test
    @Config(shadows = TexturePreloads.class)
    public void aModelFromJsonDownloadsUnpacksAndReportsItsProgress() throws Exception {
        start();
        Build.setup();
        String base = "http://www.arscan.example/opengl/daltenix/obj3d/";
        List<String> reports = java.util.Collections.synchronizedList(new ArrayList<>());
        DalteNixContentDownloadProgressHandler handler = new DalteNixContentDownloadProgressHandler() {
            public void onContentLoaded(DalteNixContent3dmodel c) { reports.add("loaded"); }
            public void onDownloadProgress(DalteNixContent3dmodel c, double p) { reports.add("progress"); }
            public void onContentLoadFailed(DalteNixContent3dmodel c) { reports.add("failed"); }
            public void onDownloadFinished(DalteNixContent3dmodel c) { reports.add("finished"); }
        };
        // A gzipped model with one texture and a material file, all served from the same base URL
        // by StubServer.
        DalteNixContent3dmodel model = new DalteNixContent3dmodel(new JSONObject("{type:'3dmodel', uuid:'m1', model_url:'" + base
                + "model.dae.gz', textures:{'texture.png':'" + base + "tex1.png'}, mtl:'" + base + "model.mtl'}"));
        model.setDownloadPercentHandler(handler);
        // Status 1 is the success end state, and 4 is reached below for a model that cannot be
        // fetched.
        waitFor(() -> model.getStatus() == 1);
        assertTrue(reports.contains("progress"));
        assertTrue(reports.contains("finished"));
        File unpacked = new File(model.mContentUri);
        // The unpacked file drops the .gz suffix: model.dae.gz becomes model.dae.
        assertEquals("model.dae", unpacked.getName());
        assertTrue(new String(Files.readAllBytes(unpacked.toPath()), StandardCharsets.UTF_8).contains("COLLADA"));
        // the texture is preloaded from its downloaded file
        waitFor(() -> TexturePreloads.paths.size() == 1);
        // Splits into the texture's key in the JSON and the local path of its downloaded copy.
        String[] texture = TexturePreloads.paths.get(0).split("=");
        assertEquals("texture.png", texture[0]);
        assertTrue(new File(texture[1]).isFile());
        // none.dae is not on StubServer, so this model ends in status 4 and a failed report.
        DalteNixContent3dmodel missing = new DalteNixContent3dmodel(new JSONObject("{type:'3dmodel', uuid:'m2', model_url:'" + base + "none.dae'}"));
        missing.setDownloadPercentHandler(handler);
        waitFor(() -> missing.getStatus() == 4);
        // Waited for separately from the status, since the report can arrive after the status
        // changes.
        waitFor(() -> reports.contains("failed"));
    }

    @Test
    public void anErrorAnswerOfTheServiceReachesSearchFailed() throws Exception {
        Phone.launch(android.app.Activity.class);
        List<DalteNixError> errors = new ArrayList<>();
        DalteNixCloudRecognition recognition = DalteNixCloudRecognition.Instance();
        recognition.setDalteNixSearchResponseHandler(new DalteNixSearchResponseHandler() {
            public void searchResults(ArrayList<DalteNixResult> results, long queryUUID, int queryID) { }
            public void searchFailed(DalteNixError error, int queryID) { errors.add(error); }
        });
        // Both listeners add to the same list, so exactly one error must arrive between them for
        // this unknown token.
        recognition.setCollection("NO_SUCH_TOKEN", new SetCloudCollectionListener() {
            public void collectionReady() { }
            public void setCollectionFailed(DalteNixError error) { errors.add(error); }
        });
        // The search runs on its own thread, and the test waits for that thread to end.
        Thread query = new Thread(() -> recognition.getSearchController().search(new byte[]{1, 2, 3}));
        query.start();
        waitFor(() -> !query.isAlive());
        assertEquals(1, errors.size());
        assertEquals(DalteNixError.ERROR_CODES.TOKEN_INVALID, errors.get(0).getErrorCode());
        // An empty token gives TOKEN_MISSING, delivered only after the main looper runs.
        recognition.setCollection("", new SetCloudCollectionListener() {
            public void collectionReady() { }
            public void setCollectionFailed(DalteNixError error) { errors.add(error); }
        });
        Phone.idle();
        assertEquals(DalteNixError.ERROR_CODES.TOKEN_MISSING, errors.get(1).getErrorCode());
    }
}
