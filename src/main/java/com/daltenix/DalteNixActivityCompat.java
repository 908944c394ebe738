package com.daltenix;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import cc.openframeworks.OFActivity;
import cc.openframeworks.OFAndroid;

/**
 * Subclass of an AppCompatActivity, the common entry point for DalteNix app.
 *
 * Subclass this class with your code for a DalteNix app.<br/>
 * You are required to implement at least {@link #onPostCreate()} and
 * {@link #onCameraOpenFailed()}<br/>
 * Example:<br/>
 * <code><pre>
 * public class MyActivity extends DalteNixActivityCompat {
 *     <b>{@literal @}Override</b>
 *     protected void onCreate(Bundle savedInstanceState) {
 *         // Always call super.onCreate()
 *         super.onCreate(savedInstanceState);
 *         // You may add your code after this.
 *         // anyLine()
 *         // anotherLine()
 *     }
 *     // ...
 * }
 * </pre></code><br/>
 * Make sure that in your AndroidManifest.xml the activity that extends {@link DalteNixActivityCompat}
 * contains attributes as follow:<br/>
 * <code>
 * &lt;activity<br/>
 * android:name="com.CompanyName.MyActivity"<br/>
 * android:label="My Activity"<br/>
 * <b>android:screenOrientation="portrait" <i><font color="grey">don't forget to set in AndroidManifest</font></i></b><br/>
 * <b>android:theme="@android:style/Theme.NoTitleBar.Fullscreen" <i><font color="grey">make it fullscreen if it deserves</font></i></b><br/>
 * <b>android:configChanges="keyboardHidden|orientation" <i><font color="grey">if you want to use device in horizontal orientation in your app</font></i></b><br/>
 * &gt;<br/>
 * &lt;intent-filter&gt;<br/>
 * &lt;action android:name="android.intent.action.MAIN" /&gt; &lt;category
 * android:name="android.intent.category.LAUNCHER" /&gt;<br/>
 * &lt;/intent-filter&gt;<br/>
 * &lt;/activity&gt;<br/>
 * </code>
 */
public abstract class DalteNixActivityCompat extends AppCompatActivity implements OFActivity, DalteNixActivityInterface {

	/**
	 * openFrameworks activity.
	 * Get this by calling {@link DalteNixActivityCompat#activityOfApp()}
	 */
	OFAndroid ofApp = null;
	
	/**
	 * Internal method to obtain the OF app.
	 */
	@Override
	public OFAndroid activityOfApp() {
		return ofApp;
	}
	
	/** Listener used for forwarding <b>preview frames</b> */
	private VideoCaptureConsumerHub.RGBAVideoCaptureConsumer mRGBAVideoCaptureConsumer;
	/**
	 * Called when the <b>camera preview</b> starts. Pretty much when app is ready to start showing
	 * the camera image. May be used to hide splash screen, or loading animation, or anything you used
	 * while the app was "booting up".
	 * 
	 * This callback is made on UI thread, you <b>may</b> make UI interactions directly from it.
	 * 
	 * You should place your UI configuration code in this method
	 * 
	 * @param width Captured video width
	 * @param height Captured video height
	 */
	public abstract void onPreviewStarted(int width, int height);

	/**
	 * Called when the <b>camera preview</b> encounters errors and couldn't be opened.
	 * 
	 * This callback is made on UI thread, you <b>may</b> make UI interactions directly from it.
	 */
	public abstract void onCameraOpenFailed();
	
	/**
	 * Called when <b>preview frame</b> has been received.
	 * 
	 * This callback happens on camera thread. <b>Do not attempt to make UI changes</b> from this
	 * callback.<br/>
	 * Warning: This callback is called for <b>each</b> frame from camera so you may want to create
	 * a local buffer and return as soon as possible.
	 * 
	 * @param RGBframe RGBA frame from camera, it will be the same object each time for performance reasons.
	 */
	public void onPreviewFrame(byte[] RGBframe) {
		
	}

	/**
	 * Called when the GL surface has been created.
	 */
	@Override
	public void onGLSurfaceCreated() {}
	
	/**
	 * Called periodically during unpacking of data files necessary for tracking. It reports
	 * percentage of progress of unpacking process from 0 to 1<br/>
	 * This callback is made on <b>OpenGL thread</b> <i>(done that way easy OF integration)</i>. You <b>may not</b>
	 * make UI interactions from it.
	 * 
	 * @param percent In the range of 0 to 1
	 */
	@Override
	public void onLoadPercent(float percent) {
		
	}
	
	/**
	 * Called when unpacking process is finished<br/>
	 * This callback is made on <b>OpenGL thread</b> <i>(done that way easy OF integration)</i>. You <b>may not</b>
	 * make UI interactions from it.
	 */
	@Override
	public void onUnpackingResourcesDone() {
		
	}

	/**
	 * Called when the camera has been closed
	 */
	public void onCameraReleased() {
		
	}
	
	/**
	 * Internal listener for preview events. User callbacks are invoked via this class.
	 *
	 */
	private class MyRGBAVideoCaptureConsumer implements VideoCaptureConsumerHub.RGBAVideoCaptureConsumer {
		DalteNixActivityCompat mActivity;
		
		MyRGBAVideoCaptureConsumer(DalteNixActivityCompat activity) {
			mActivity = activity;
		}
		
		@Override
		public void onPreviewStarted(final int bufferSize, final int width, final int height) {
			// The preview start and camera failure callbacks arrive off the UI thread. They are
			// posted to the UI thread so user code may touch views, as the public callbacks
			// promise.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mActivity.onPreviewStarted(width, height);
				}
			});
		}
		
		@Override
		public void onCameraOpenFailed() {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mActivity.onCameraOpenFailed();
				}
			});
		}

		@Override
		public void onPreviewRGBAFrame(byte[] RGBAframe) {
			// Frames are delivered directly on the camera thread with no copy. The same array is
			// reused for every frame.
			mActivity.onPreviewFrame(RGBAframe);
		}
		
		@Override
		public void onProcessingDone() { }
		
		@Override
		public void onReadyToSetPreviewDisplay(int width, int height) { }
	}

	static final int REQUEST_CODE_VIDEO_FULLSCREEN = 1;
	
	/** Called after a view has been created.
	 * This method is called after necessary initialization of openFrameworks core in
	 * order to create a view on it. In other words, call it when you want to show camera
	 * image.<br/>
	 * You are responsible for creating a layout and filling it with a {@link com.daltenix.DalteNixCameraView}.
	 * <code>
	 * public void onPostCreate() {<br/>
	 *     setContentView(R.layout.my_camera_view);<br/>
	 *     // optionally<br/>
	 *     findViewById(R.id.startButton).setOnClickListener(new View.OnClickListener() {<br/>
	 *         &#64;Override<br/>
	 *         public void onClick(View v) {<br/>
	 *             DalteNixCollection.Instance().enableTracking();<br/>
	 *         }<br/>
	 *     });<br/>
	 * }<br/>
	 * </code>
	 * <br/>
	 * If you're using {@link com.daltenix.DalteNixCameraView} it should be part of <b>GLView</b> id:<br/>
	 * <code>
	 * &lt;com.daltenix.DalteNixCameraView android:id="&#64;+id/GLView"
	 *                                          android:layout_width="fill_parent"
	 *                                          android:layout_height="fill_parent" /&gt;
	 *</code> 
	 * @note Do not take over control of the camera from DalteNix in this method
	 * @note Do not take over control of the GPU from DalteNix in this method
	 */
	@Override
	abstract public void onPostCreate();
	
	/**
	 * Internal orientation listener.
	 * Used to detect <b>portrait -> landscape</b>, and to detect activity recreation.
	 *
	 */
	private OrientationListener mOrientationListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// ofApp is non-null here only when the same instance runs onCreate again. In that case all
		// setup is skipped and onPostCreate is called directly. On a first create, onPostCreate is
		// not called from this method.
		if (ofApp == null) {
			ofApp = new OFAndroid(this);
		
			// Build.setup runs before the singletons below are created, so anything they read from
			// it is already set.
			Build.setup();

			final Context context = getApplicationContext();

			// Initialize other classes
			DalteNixTracking.Instance();
			DalteNixRenderer.Instance();

			// Initialize UtilsImage
			UtilsImage.Instance().setContext(context);
			
			// Create preview consumer
			mRGBAVideoCaptureConsumer = new MyRGBAVideoCaptureConsumer(this);
			
			VideoCaptureConsumerHub videoCaptureConsumerHub = VideoCaptureConsumerHub.Instance();
			// The consumer is registered before the threads start, so the first preview callbacks
			// are not missed. finishInternal unregisters this same object, so it has to be the
			// field and not a new instance.
			videoCaptureConsumerHub.requestRGBAFrames(mRGBAVideoCaptureConsumer, true);
			
			// Open camera
			CameraThread cameraThread = CameraThread.Instance(context);
			// The camera and hub threads are shared singletons that may already be running from an
			// earlier activity. Calling start twice on a Java thread throws
			// IllegalThreadStateException.
			if (!cameraThread.isAlive()) {
				cameraThread.start();
			}
			if (!videoCaptureConsumerHub.isAlive()) {
				videoCaptureConsumerHub.start();
			}
	
			// The hub is attached as the camera's consumer after both threads are started. The hub
			// then passes frames to the RGBA consumer registered above.
			cameraThread.setVideoCaptureConsumer(videoCaptureConsumerHub);
			
			cameraThread.setOnCameraClosedListener(new CameraThread.OnCameraClosedListener() {
				@Override
				public void onCameraClosed() {
					onCameraReleased();
				}
			});
		} else {
			onPostCreate();
		}
		// Add orientation listener
		if (mOrientationListener == null) {
			mOrientationListener = new OrientationListener(getApplicationContext());
		}
		mOrientationListener.enable();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// After finishInternal has cleared ofApp, a resume only logs an error. The event is still
		// forwarded.
		if (ofApp != null) {
			ofApp.resume();
		} else {
			CLog.e("ofApp is null");
		}
		// The orientation listener runs while the activity is in front.
		mOrientationListener.enable();
		CLog.v("Forwarding resume() from " + this);
		AppEventForwarder.forwardResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (ofApp != null) {
			ofApp.pause();
		}
		mOrientationListener.disable();
		CLog.v("Forwarding pause() from " + this);
		AppEventForwarder.forwardPause();		
	}

	/** @hide */
	@Override
	public void finish() {
		// The cleanup runs before the framework finish. Finishing twice is harmless because ofApp
		// is nulled after the first cleanup.
		finishInternal();
		super.finish();
	}
	
	private void finishInternal() {
		if (ofApp != null) {
			ofApp.stop();
			ofApp = null;
			CLog.v("ofApp released!");
			VideoCaptureConsumerHub.Instance().requestRGBAFrames(mRGBAVideoCaptureConsumer, false);
			CLog.v("Forwarding finish() from " + this);
			AppEventForwarder.forwardFinish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The back key finishes the activity by default, and this path also reaches finish. The
		// null check in finishInternal keeps the cleanup from running twice.
		finishInternal();
		super.onBackPressed();
	}

	/**
	 * Keeps track of device's rotation changes within app and if rotated 
	 * notifies the {@link com.daltenix.DalteNixRenderer} to update viewport params.
	 *
	 */
	private class OrientationListener extends OrientationEventListener {
		int lastRotationDegrees = -1;

		public OrientationListener(Context context) {
			super(context, SensorManager.SENSOR_DELAY_NORMAL);
		}

		@Override
		public void onOrientationChanged(int rotationDegrees) {
			// Sensor degrees change almost constantly. The display rotation is queried only when
			// the degrees differ from the last reading.
			if (rotationDegrees != lastRotationDegrees) {
				WindowManager windowManager = (WindowManager)getApplicationContext()
												.getSystemService(Context.WINDOW_SERVICE);

				int orientation = windowManager
						.getDefaultDisplay().getRotation();
				if (orientation != lastOrientation)
				{
					// A value of -1 means no rotation has been seen yet. The first reading only
					// records a baseline and never signals recreation.
					if (lastOrientation != -1) {					
						// Detect 90 or 270 degree change	
						boolean rotated90or270 = (lastOrientation % 2 == 0 && orientation % 2 != 0)
								|| (lastOrientation % 2 != 0 && orientation % 2 == 0);
						if (rotated90or270)
						{
							CLog.d("Rotated 90 degrees");
							CLog.d("DalteNixActivity: Invoking onActivityDestroyedForOrientationChange() (lastOrientation = " + lastOrientation + ", actual orientation= " + orientation);
							DalteNixRenderer.Instance().onActivityDestroyedForOrientationChange();
						}	
					}
					lastOrientation = orientation;
				}
			}
			// The renderer is told on every sensor event, even when the display rotation did not
			// change.
			DalteNixRenderer.Instance().orientationChanged();
			lastRotationDegrees = rotationDegrees;
		}			
	}
	/**
	 * Last device orientation.<br/>
	 * Stored globally to detect activity re-creation after orientation change.
	 */
	private static int lastOrientation = -1;
	
}
