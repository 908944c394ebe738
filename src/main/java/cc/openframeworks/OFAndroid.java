package cc.openframeworks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Ties an activity to the OF engine: starts it after onCreate and drives its GL view.
 */
public class OFAndroid {

	/**
	 * Both fields are static, so a second OFAndroid replaces the activity and shares the one GL
	 * view.
	 */
	private static OFGLSurfaceView mGLView;
	private static Activity mActivity;

	/**
	 * The activity must implement OFActivity: the cast happens in the posted runnable, so a wrong
	 * type throws later on the main thread, not here.
	 */
	public OFAndroid(final Activity activity) {
		mActivity = activity;
		// Posted, so onPostCreate runs after the activity's onCreate has returned.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				((OFActivity) activity).onPostCreate();
			}
		});
	}

	public void resume() {
		if (mGLView != null)
			mGLView.onResume();
		onResumeNative();
	}

	public void pause() {
		if (mGLView != null)
			mGLView.onPause();
		onPauseNative();
	}

	/**
	 * Touch events are detached while the view can still be reached; after this the reference is
	 * gone.
	 */
	public void stop() {
		if (mGLView != null)
			mGLView.disableOFTouchEvents();
		mGLView = null;
		mActivity = null;
		onStopNative();
	}

	/**
	 * view must not be null. Each call gives it a new gesture listener.
	 */
	public static void setGLView(OFGLSurfaceView view) {
		mGLView = view;
		view.enableTouchEvents(new OFGestureListener());
	}

	/**
	 * @return The app's data directory, or null when there is none (no activity or no storage).
	 */
	public static String getAppDataDirectory() {
		if (mActivity == null)
			return null;
		// getExternalFilesDir gives null when external storage is unavailable.
		File dir = mActivity.getExternalFilesDir(null);
		return dir == null ? null : dir.getAbsolutePath();
	}

	private static native void onResumeNative();
	private static native void onPauseNative();
	private static native void onStopNative();
	static native void onTouchNative(int action, int pointerId, float x, float y);
	static native void onClickNative();
}
