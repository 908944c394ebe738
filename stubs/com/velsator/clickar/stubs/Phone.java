package com.velsator.clickar.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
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
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), activity);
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
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            idle();
        }
    }

    /** Runs what waits on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run, its main thread included, until the condition holds or the time is over. */
    public static boolean runUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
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
