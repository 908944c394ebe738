package com.daltenix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Entry point of the SDK: camera capture, the finder that sends frames to the search controller,
 * and AR scene captures.
 */
public class CraftARSDK implements VideoCaptureConsumerHub.RGBAVideoCaptureConsumer
{
	public interface TakeARSceneCallback
	{
		void onARSceneCaptured(Bitmap bitmap);
	}

	static Context context;
	private static CraftARSDK self;
	private Activity mActivity;
	private DalteNixSearchController mSearchController;
	private TakeARSceneCallback mSceneCallback;
	private Thread mFinderThread;
	private byte[] mNewestFrame;
	private int mWidth, mHeight;

	private CraftARSDK()
	{
		VideoCaptureConsumerHub.Instance().requestRGBAFrames(this, true);
	}

	public static synchronized CraftARSDK Instance()
	{
		if (self == null)
			self = new CraftARSDK();
		return self;
	}

	public void init(Context context)
	{
		// Stored statically, so it outlives any one call and is shared.
		CraftARSDK.context = context;
	}

	Activity getActivity()
	{
		return mActivity;
	}

	/** Starts the camera preview for the given activity. */
	public void startCapture(Activity activity)
	{
		mActivity = activity;
		CameraThread.Instance(context).startCapture();
	}

	public void setSearchController(DalteNixSearchController searchController)
	{
		mSearchController = searchController;
	}

	/**
	 * Sends the newest frame, as a JPEG, to the search controller, one query at a time, until
	 * stopFinder is called.
	 */
	public synchronized void startFinder()
	{
		// One finder at a time; a second start is ignored.
		if (mFinderThread != null)
			return;
		// Drops a frame left over from an earlier run.
		mNewestFrame = null;
		mFinderThread = new Thread("Finder") {
			@Override
			public void run() {
				// Identity check: after stopFinder or a restart, an old thread sees it is no
				// longer the finder and ends.
				while (isFinder(this)) {
					byte[] jpeg;
					synchronized (CraftARSDK.this) {
						while (mNewestFrame == null && isFinder(this)) {
							try {
								// wait gives up the lock so onPreviewRGBAFrame can store a frame
								// and notify.
								CraftARSDK.this.wait();
							} catch (InterruptedException e) {
								return;
							}
						}
						if (!isFinder(this))
							return;
						// Compressed under the lock because onPreviewRGBAFrame reuses this buffer;
						// JPEG quality 80.
						jpeg = UtilsImage.Instance().rgbaToJPEG(mNewestFrame, mWidth, mHeight, 80);
						// Cleared so the next query waits for a newer frame; frames arriving
						// during a search overwrite each other and only the newest is sent.
						mNewestFrame = null;
					}
					// Outside the lock so frames keep being stored meanwhile. mSearchController
					// must be set before the finder starts.
					mSearchController.search(jpeg);
				}
			}
		};
		mFinderThread.setDaemon(true);
		mFinderThread.start();
	}

	private synchronized boolean isFinder(Thread thread)
	{
		return mFinderThread == thread;
	}

	public synchronized void stopFinder()
	{
		// Nulling the field is what stops the thread; notifyAll wakes it from wait to see that.
		mFinderThread = null;
		notifyAll();
	}

	/** Asks the renderer for a picture of the AR scene; the callback receives it. */
	public void takeARSceneCapture(TakeARSceneCallback callback)
	{
		mSceneCallback = callback;
		DalteNixRenderer.Instance().takeScreenshot();
	}

	/** Called by the engine with the picture that takeScreenshot produced. */
	void sceneCaptured(Bitmap bitmap)
	{
		// Taken and cleared so a callback gets at most one picture; a second request before the
		// picture replaces the first callback.
		TakeARSceneCallback callback = mSceneCallback;
		mSceneCallback = null;
		if (callback != null)
			callback.onARSceneCaptured(bitmap);
	}

	public void requestRender()
	{
		requestRenderNative();
	}

	@Override
	public synchronized void onPreviewStarted(int bufferSize, int width, int height)
	{
		mWidth = width;
		mHeight = height;
	}

	@Override
	public synchronized void onPreviewRGBAFrame(byte[] RGBAframe)
	{
		// No copy is made while no finder runs.
		if (mFinderThread == null)
			return;
		// The buffer is reused and reallocated only when the frame size changes.
		if (mNewestFrame == null || mNewestFrame.length != RGBAframe.length)
			mNewestFrame = new byte[RGBAframe.length];
		System.arraycopy(RGBAframe, 0, mNewestFrame, 0, RGBAframe.length);
		notifyAll();
	}

	@Override
	public void onCameraOpenFailed() { }

	@Override
	public void onProcessingDone() { }

	@Override
	public void onReadyToSetPreviewDisplay(int width, int height) { }

	private native void requestRenderNative();
}
