/*
 * Connects the camera pipeline, the tracked AR items and native rendering through one shared
 * instance. Building it registers the instance for RGBA preview frames and app events. Each frame
 * goes straight to native code, and finished processing triggers a render request on the SDK. The
 * content routines walk every item held by DalteNixTracking: they load or update each content by
 * its status, draw the visible ones with transparent videos last, and turn touch codes into
 * per-content touch states. Orientation data is gathered on the Java side, and onAppFinish undoes
 * the registrations.
 */
package com.daltenix;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.Pair;
import android.view.Surface;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

/**
 * This class contains the necessary routines used to render the video and the
 * content; it also forwards orientation changes to the native part of the
 * library.
 *
 */
class DalteNixRenderer implements VideoCaptureConsumerHub.RGBAVideoCaptureConsumer, AppEventListener
{
	static private final String TAG = "ContentRenderer";
	/**
	 * Created lazily by Instance() and set back to null in onAppFinish, so the next Instance()
	 * call builds and registers a fresh renderer.
	 */
	static private DalteNixRenderer self = null;
	/**
	 * Written by onReadyToSetPreviewDisplay; until that runs it reads as landscape.
	 */
	static private boolean isNaturalOrientationPortrait = false; // false-->Landscape
	/**
	 * Stays -1 until onPreviewStarted reads the camera orientation, and is passed to native code
	 * as is if that lookup fails.
	 */
	private int mDefaultVideoFrameRotation = -1;

	// //////////////////////Windows events to find touches on content
	static private final int	TOUCH_NONE	= 0;
	/**
	 * Touch codes are compared in testReferences but are not what gets passed on; they are mapped
	 * to other values for setTouchEvent.
	 */
	static private final int	TOUCH_UP	= 1;
	static private final int	TOUCH_DOWN	= 2;
	static private final int	TOUCH_MOVE	= 3;

	long			framesLastSec			= 0;
	long			lastComputedTimestamp	= 0;

	/**
	 * Private so that only Instance() can create it; creating it is what subscribes it to frames
	 * and app events.
	 */
	private DalteNixRenderer()
	{
		VideoCaptureConsumerHub.Instance().requestRGBAFrames(this, true);
		AppEventForwarder.addAppEventListener(this);
	}

	/**
	 * Once onAppFinish has cleared self, a later call registers a brand-new instance with the hub
	 * and the forwarder.
	 */
	static DalteNixRenderer Instance()
	{
		if (self == null)
			self = new DalteNixRenderer();
		return self;
	}

	@Override
	public void onPreviewRGBAFrame(byte[] RGBAframe)
	{
		// The int result of the native call is not used here.
		newFrame(RGBAframe);
	}

	@Override
	public void onPreviewStarted(int bufferSize, int width, int height)
	{
		//Find constant video frame rotation
		try{
			Camera.CameraInfo info=
		            new Camera.CameraInfo();
		    // Camera id 0 is queried; its orientation is in degrees (0, 90, 180 or 270).
		    Camera.getCameraInfo(0, info);
		    mDefaultVideoFrameRotation = info.orientation;
		} catch(Exception e){
			CLog.e("Error retrieving camera default video frame rotation");
		}
		
		// Runs even when the lookup threw, in which case the rotation is the previous value or -1.
		onPreviewStartedNative(width, height, mDefaultVideoFrameRotation);
	}

	@Override
	public void onProcessingDone()
	{
		CraftARSDK.Instance().requestRender();
	}

	/*
	 * DRAWING
	 */
	private void drawTrackingResults(int drawMode)
	{
		// A null tracking instance means there is nothing to draw.
		if (DalteNixTracking.Instance() != null)
		{
			ArrayList<Pair<DalteNixContent, DalteNixItemAR>> videosWithTransparency = new ArrayList<Pair<DalteNixContent, DalteNixItemAR>>();
			CSparseArray<DalteNixItemAR> allItems = DalteNixTracking.Instance()
					.allItems();

			for (int i = 0; i < allItems.size(); ++i)
			{
				DalteNixItemAR item = allItems.valueAt(i);
				PatternInfo PI = item.getPatternInfo();
				try
				{
					// Counts as active when the pattern is either TRACKED or DETECTED.
					boolean trackingActive = (PI.getPatternStatus() == PatternInfo.PATTERN_STATUS.TRACKED || PI
							.getPatternStatus() == PatternInfo.PATTERN_STATUS.DETECTED);

					// drawsOffTracking lets an item keep drawing while its pattern is not being
					// tracked.
					if ((trackingActive || item.drawsOffTracking()) && item.getContents() != null)
					{
						for (DalteNixContentBase iterator : item.getContents())
						{
							DalteNixContent content = (DalteNixContent) iterator;

							if (content instanceof DalteNixContentVideo)
							{
								DalteNixContentVideo video = (DalteNixContentVideo) content;
								if (video.hasTransparencyMask())
								{
									videosWithTransparency.add(new Pair<DalteNixContent, DalteNixItemAR>(
											content, item));
									// The video is skipped for now and drawn in the second pass
									// instead.
									continue;
								}
							}
							drawContent(content, item, drawMode);
						}
					}
				}
				catch (ConcurrentModificationException e)
				{
					e.printStackTrace();
				}
			}
			// draw videos with transparency at last

			for (Pair<DalteNixContent, DalteNixItemAR> pair : videosWithTransparency)
			{
				drawContent(pair.first, pair.second, drawMode);
			}

		}
	}

	/**
	 * Draws only contents with status 3, posed by the item's translation array and rotation
	 * matrix.
	 */
	private void drawContent(DalteNixContent content, DalteNixItemAR item, int drawMode)
	{
		if (content.getStatus() == 3)
		{
			float[] trans = item.getItemTranslation().toFloatArray();
			float[] rot = item.getItemRotation().toRotationMatrixFloat();
			content.drawWithItemPose(trans, rot, drawMode);
		}
	}

	/*
	 * TEST REFERENCES
	 */

	private int lastContentID = 0;

	/**
	 * Example: lastContentID is 5 and a MOVE arrives on 7, so content 7 gets touch state 2,
	 * content 5 gets 3, and lastContentID becomes 7. A second MOVE on 7 returns early.
	 */
	private void testReferences(int touchEvent, int contentID)
	{
		CLog.d("TestReferences touchEvent:" + touchEvent + " contentID:" + contentID);
		if (contentID == lastContentID && touchEvent == TOUCH_MOVE)
			return;

		if (DalteNixTracking.Instance() != null)
		{
			CSparseArray<DalteNixItemAR> allItems = DalteNixTracking.Instance()
					.allItems();
			try
			{
				for (int i = 0; i < allItems.size(); i++)
				{
					DalteNixItemAR item = allItems.valueAt(i);

					if (item.isTracked() || item.drawsOffTracking())
					{
						for (DalteNixContentBase iterator : item.getContents())
						{
							DalteNixContent content = (DalteNixContent) iterator;

							if (content.getStatus() == 3)
							{
								if (contentID == content.mContentID)
								{
									if (touchEvent == TOUCH_DOWN)
										content.setTouchEvent(1);
									else if (touchEvent == TOUCH_UP)
										content.setTouchEvent(0);
									else if (touchEvent == TOUCH_MOVE)
										content.setTouchEvent(2);
								}
								else if (lastContentID == content.mContentID
										&& (touchEvent == TOUCH_MOVE || touchEvent == TOUCH_UP))
								{
									content.setTouchEvent(3);
								}
							}
						}
					}
				}
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
			lastContentID = contentID;
		}
	}

	/*
	 * UPDATE CONTENTS INFORMATION
	 */

	private void updateTrackedContents()
	{
		if (DalteNixTracking.Instance() != null)
		{
			// Refreshing the tracking results first makes the statuses read below current.
			DalteNixTracking.Instance().updateTrackingResults();
			CSparseArray<DalteNixItemAR> allItems = DalteNixTracking.Instance()
					.allItems();
			if (allItems != null)
			{
				for (int i = 0; i < allItems.size(); i++)
				{
					DalteNixItemAR item = allItems.valueAt(i);
					if (item.getContents() != null)
					{
						PatternInfo PI = item.getPatternInfo();
						for (DalteNixContentBase iterator : item.getContents())
						{
							DalteNixContent content = (DalteNixContent) iterator;
							float width = PI.getPatternWidth();
							float height = PI.getPatternHeight();

							// A video with ID 0 and status 3 gets a new ID and a native load. A
							// status 1 content is loaded with a new ID. Any other status 3 content
							// is updated on each call.
							if (content instanceof DalteNixContentVideo
									&& content.mContentID == 0
									&& content.getStatus() == 3)
							{
								content.mContentID = generateContentID();
								content.loadContentNative(width, height, content.mContentID);
							}
							else if (content.getStatus() == 1)
								content.load(width, height, generateContentID());
							else if (content.getStatus() == 3)
							{
								content.update();
							}
						}
					}
				}
			}
		}
	}

	/*
	 * DEVICE ORIENTATION
	 */

	void onActivityDestroyedForOrientationChange()
	{
		// Each content is notified first and the native side last.
		if (DalteNixTracking.Instance() != null)
		{
			CSparseArray<DalteNixItemAR> allItems = DalteNixTracking.Instance()
					.allItems();

			for (int i = 0; i < allItems.size(); ++i)
			{
				DalteNixItemAR item = allItems.valueAt(i);
				for (DalteNixContentBase iterator : item.getContents())
				{
					DalteNixContent content = (DalteNixContent) iterator;
					content.onDestroyedForOrientationChange();
				}
			}
			onActivityDestroyedForOrientationChangeNative();
		}
	}

	/**
	 * Example: a portrait config at ROTATION_90 gives ROTATION_270, and a landscape config at
	 * ROTATION_270 gives ROTATION_180. Any other configuration orientation gives -1.
	 */
	private static int getRequestedOrientation()
	{
		int currentOrientation = CraftARSDK.Instance().getActivity().getResources().getConfiguration().orientation;
		WindowManager wm = (WindowManager) CraftARSDK.Instance().getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		// Get device orientation on screen
		int SCREEN_ROTATION = wm.getDefaultDisplay().getOrientation();
		switch (currentOrientation)
		{
			case Configuration.ORIENTATION_PORTRAIT:
				if (SCREEN_ROTATION == Surface.ROTATION_0
						|| SCREEN_ROTATION == Surface.ROTATION_270)

					return Surface.ROTATION_0;
				else
					return Surface.ROTATION_270;
			case Configuration.ORIENTATION_LANDSCAPE:
				if (SCREEN_ROTATION == Surface.ROTATION_0
						|| SCREEN_ROTATION == Surface.ROTATION_90)
					return Surface.ROTATION_90;
				else
					return Surface.ROTATION_180;

		}
		return -1;
	}

	/*
	 * APP EVENTS
	 */

	@Override
	public void onCameraOpenFailed()
	{

	}

	@Override
	public void onAppResume()
	{
	}

	@Override
	public void onAppPause()
	{
	}

	/**
	 * Undoes the constructor's two registrations and drops the shared instance.
	 */
	@Override
	public void onAppFinish()
	{
		VideoCaptureConsumerHub.Instance().requestRGBAFrames(this, false);
		AppEventForwarder.removeAppEventListener(this);
		self = null;
	}

	@Override
	public void onReadyToSetPreviewDisplay(int width, int height)
	{
		WindowManager windowManager = (WindowManager) CraftARSDK.context
				.getSystemService(Context.WINDOW_SERVICE);
		Configuration config = CraftARSDK.context.getResources()
				.getConfiguration();
		int rotation = windowManager.getDefaultDisplay().getRotation();

		// A display at rotation 0 or 180 reporting landscape, or at 90 or 270 reporting portrait,
		// has a landscape natural orientation. For example, rotation 90 with a landscape config
		// sets true.
		if ((((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && (config.orientation == Configuration.ORIENTATION_LANDSCAPE))
				|| ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && (config.orientation == Configuration.ORIENTATION_PORTRAIT))))
		{
			// Natural orientation is Landscape
			isNaturalOrientationPortrait = false;
		}
		else
		{
			isNaturalOrientationPortrait = true;
		}
	}

	private static boolean isNaturalOrientationPortrait()
	{
		return isNaturalOrientationPortrait;
	}

	
	/* NATIVE METHODS */

	private native int notifyNewFrame();

	private native int newFrame(byte[] frame);

	private native void setFrameRotationNative(int degrees);

	private native void nativeOrientationChanged();

	private native int generateContentID();

	private native void onActivityDestroyedForOrientationChangeNative();

	/**
	 * Package-visible, unlike the other native hooks, so other classes in the package can call it.
	 */
	native void takeScreenshot();

	private native void onPreviewStartedNative(int width, int height, int videoFrameRotation);

	 /**
	  * Public entry point that only forwards to the native orientation handler.
	  */
	 public void orientationChanged() {
	 nativeOrientationChanged();
	 }

}
