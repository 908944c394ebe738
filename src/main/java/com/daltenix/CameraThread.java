/*
 * Drives camera 0 by posting openCamera and releaseCamera to this HandlerThread's looper, so
 * opening and closing run one after another on that thread whether they come from startCapture or
 * from app events. openCamera picks the supported preview size whose width is nearest 640, sets
 * NV21, queues three callback buffers and reports each step to the consumer. Each frame then goes
 * to the consumer and, when Build.autoReleaseCameraBuffer is set, straight back to the camera.
 * mCamera is guarded by the instance lock because addCallbackBuffer can be called from other
 * threads.
 */
package com.daltenix;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.List;

/**
 * Owns camera 0: opens it, runs its NV21 preview and passes each frame to its consumer. The
 * camera is released on app pause and finish, and opened again on resume.
 */
class CameraThread extends HandlerThread implements Camera.PreviewCallback, AppEventListener
{
	interface OnCameraClosedListener { void onCameraClosed(); }

	interface VideoCaptureConsumer
	{
		void onReadyToSetPreviewDisplay(int width, int height);
		void onPreviewStarted(int bufferSize, int width, int height);
		void onCameraOpenFailed();
		void onPreviewFrame(byte[] frameNV21);
	}

	private static final int PREFERRED_WIDTH = 640;
	/**
	 * The single instance; Instance creates it on first use, and the constructor registers it for
	 * app events.
	 */
	private static CameraThread self;
	private Handler mHandler;
	private Camera mCamera;
	private boolean mCaptureRequested;
	private VideoCaptureConsumer mConsumer;
	private OnCameraClosedListener mClosedListener;

	private CameraThread()
	{
		super("CameraThread");
		// A daemon thread does not keep the process alive on its own.
		setDaemon(true);
		AppEventForwarder.addAppEventListener(this);
	}

	static synchronized CameraThread Instance(Context context)
	{
		if (self == null)
			self = new CameraThread();
		return self;
	}

	void setVideoCaptureConsumer(VideoCaptureConsumer consumer) { mConsumer = consumer; }

	void setOnCameraClosedListener(OnCameraClosedListener listener) { mClosedListener = listener; }

	/** Opens the camera and starts its preview on this thread. */
	void startCapture()
	{
		// Set before posting so openCamera goes ahead; onAppFinish clears it so a later resume
		// does not reopen the camera.
		mCaptureRequested = true;
		post(new Runnable() { public void run() { openCamera(); } });
	}

	private synchronized void post(Runnable r)
	{
		// Created lazily under the lock, so concurrent posts share one handler bound to this
		// thread's looper.
		if (mHandler == null)
			mHandler = new Handler(getLooper());
		mHandler.post(r);
	}

	private void openCamera()
	{
		// Returns early when the camera is already open, for example on a resume while capturing,
		// or when capture was never requested or has been finished.
		if (mCamera != null || !mCaptureRequested)
			return;
		try {
			Camera camera = Camera.open(0);
			Camera.Parameters params = camera.getParameters();
			Camera.Size size = params.getPreviewSize();
			List<Camera.Size> sizes = params.getSupportedPreviewSizes();
			if (sizes != null) {
				for (Camera.Size s : sizes) {
					// Strict less-than keeps the earlier size on a tie; for example, with a
					// default width of 1920 (off by 1280) and supported widths 1280 and 640, width
					// 640 (off by 0) wins.
					if (Math.abs(s.width - PREFERRED_WIDTH) < Math.abs(size.width - PREFERRED_WIDTH))
						size = s;
				}
			}
			params.setPreviewSize(size.width, size.height);
			params.setPreviewFormat(ImageFormat.NV21);
			camera.setParameters(params);
			int width = size.width, height = size.height;
			// NV21 has 12 bits per pixel, so 640x480 gives 640*480*12/8 = 460800 bytes.
			int bufferSize = width * height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
			mConsumer.onReadyToSetPreviewDisplay(width, height);
			// With three buffers queued, frames keep arriving while the consumer holds one; the
			// camera skips a frame when no buffer is queued.
			for (int i = 0; i < 3; i++)
				camera.addCallbackBuffer(new byte[bufferSize]);
			camera.setPreviewCallbackWithBuffer(this);
			camera.startPreview();
			// Published under the lock only once the preview is running, so addCallbackBuffer
			// never reaches a camera that is still being set up.
			synchronized (this) { mCamera = camera; }
			CLog.d("Camera preview started " + width + "x" + height);
			mConsumer.onPreviewStarted(bufferSize, width, height);
		} catch (RuntimeException e) {
			CLog.e("Camera open failed: " + e);
			// Any RuntimeException, including one thrown by the consumer callbacks above, ends up
			// here.
			mConsumer.onCameraOpenFailed();
		}
	}

	private void releaseCamera()
	{
		Camera camera;
		// The field is swapped out under the lock, so addCallbackBuffer stops queueing buffers
		// before the camera is released.
		synchronized (this) {
			camera = mCamera;
			mCamera = null;
		}
		if (camera == null)
			return;
		// The callback is cleared before stopping, so no frame is delivered during release.
		camera.setPreviewCallbackWithBuffer(null);
		camera.stopPreview();
		camera.release();
		if (mClosedListener != null)
			mClosedListener.onCameraClosed();
	}

	/** Gives a preview buffer back to the camera, if it is still open. */
	synchronized void addCallbackBuffer(byte[] buffer)
	{
		if (mCamera != null)
			mCamera.addCallbackBuffer(buffer);
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		if (mConsumer != null)
			mConsumer.onPreviewFrame(data);
		// When false, the buffer comes back later through addCallbackBuffer.
		if (Build.autoReleaseCameraBuffer)
			addCallbackBuffer(data);
	}

	@Override
	public void onAppPause() { post(new Runnable() { public void run() { releaseCamera(); } }); }

	@Override
	public void onAppResume() { post(new Runnable() { public void run() { openCamera(); } }); }

	@Override
	public void onAppFinish()
	{
		// Clearing the flag first makes any pending or later openCamera return early; the camera
		// is then released the same way as on pause.
		mCaptureRequested = false;
		onAppPause();
	}
}
