package com.velsator.clickar.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.time.Duration;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the phone around the app under the host: its camera points at a picture, its
 * launcher starts an activity, its user allows the permissions the app asks for, and time passes.
 */
public class Phone {

    /** Points the camera at the picture in this file. */
    public static void film(String picture) {
        System.setProperty(ShadowFilmingCamera.PICTURE_PROPERTY, new File(picture).getAbsolutePath());
    }

    /** Starts the activity as the launcher does. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> activity) {
        return start(activity, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Starts the activity with the intent. */
    public static <T extends Activity> ActivityController<T> start(Class<T> activity, Intent intent) {
        // The phone's VM: libraries that look for it (Retrofit) then answer on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Loading MediaPlayer's class resets the host's media info, so it is loaded first. Every
        // video the app opens then plays for five seconds.
        new MediaPlayer().release();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        try {
            // As on the phone, URL.getContent() gives the body's stream, whatever its type.
            URLConnection.setContentHandlerFactory(mime -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier launch in this JVM
        }
        // The host's graphics set up their JNI classes on the first file decoded, and abort when
        // several loading threads do it at once; as on a phone, they are ready before the app runs.
        BitmapFactory.decodeFile("/dev/null");
        intent.setClass(RuntimeEnvironment.getApplication(), activity);
        return Robolectric.buildActivity(activity, intent).setup();
    }

    /**
     * Answers each permission request of the activity, one after the other, as the user would.
     */
    public static void answerPermissions(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest answered = null;
        ShadowActivity.PermissionsRequest request;
        while ((request = shadowOf(activity).getLastRequestedPermission()) != null && request != answered) {
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (allow)
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            answered = request;
            // Delivered the way the system delivers a permission dialog's answer.
            Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                    ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer));
            idle();
        }
    }

    /** Runs what waits on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app run, its main thread and the host's clock included, until the condition holds
     * or the time is over.
     */
    public static boolean runUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean())
                return true;
            if (System.currentTimeMillis() > end)
                return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }
}
