/*
 * Singleton daemon thread between the camera and its RGBA consumers. onPreviewFrame keeps only the
 * newest NV21 buffer and wakes run. run converts that buffer, under the lock, into one shared RGBA
 * buffer and hands it to each consumer. It then calls onProcessingDone on each consumer. Last, it
 * gives the NV21 buffer back to the camera unless Build.autoReleaseCameraBuffer is set.
 */
package com.daltenix;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The camera's consumer. On its own thread it turns the newest preview frame into RGBA and hands
 * it to every registered consumer, then gives the buffer back to the camera.
 */
class VideoCaptureConsumerHub extends Thread implements CameraThread.VideoCaptureConsumer
{
	interface RGBAVideoCaptureConsumer
	{
		void onPreviewStarted(int bufferSize, int width, int height);
		void onCameraOpenFailed();
		void onPreviewRGBAFrame(byte[] RGBAframe);
		void onProcessingDone();
		void onReadyToSetPreviewDisplay(int width, int height);
	}

	private static VideoCaptureConsumerHub self;
	/**
	 * Copy-on-write, so consumers can register while a frame is being delivered.
	 */
	private final CopyOnWriteArrayList<RGBAVideoCaptureConsumer> mConsumers = new CopyOnWriteArrayList<RGBAVideoCaptureConsumer>();
	private byte[] mPendingFrame;
	/**
	 * Reused for every frame, so a consumer must copy anything it keeps past its callback.
	 */
	private byte[] mRGBAFrame;
	private int mWidth, mHeight;

	private VideoCaptureConsumerHub()
	{
		super("VideoCaptureConsumerHub");
		setDaemon(true);
	}

	static synchronized VideoCaptureConsumerHub Instance()
	{
		if (self == null)
			self = new VideoCaptureConsumerHub();
		return self;
	}

	void requestRGBAFrames(RGBAVideoCaptureConsumer consumer, boolean add)
	{
		if (consumer == null)
			return;
		if (add)
			mConsumers.addIfAbsent(consumer);
		else
			mConsumers.remove(consumer);
	}

	@Override
	public synchronized void onPreviewStarted(int bufferSize, int width, int height)
	{
		mWidth = width;
		mHeight = height;
		// Set under the same lock as the conversion, so a size change never meets a half-converted
		// frame.
		mRGBAFrame = new byte[width * height * 4];
		for (RGBAVideoCaptureConsumer c : mConsumers)
			c.onPreviewStarted(bufferSize, width, height);
	}

	@Override
	public void onCameraOpenFailed()
	{
		for (RGBAVideoCaptureConsumer c : mConsumers)
			c.onCameraOpenFailed();
	}

	@Override
	public void onReadyToSetPreviewDisplay(int width, int height)
	{
		for (RGBAVideoCaptureConsumer c : mConsumers)
			c.onReadyToSetPreviewDisplay(width, height);
	}

	/** Keeps only the newest frame: one still waiting is given back to the camera unprocessed. */
	@Override
	public synchronized void onPreviewFrame(byte[] frameNV21)
	{
		if (mPendingFrame != null && !Build.autoReleaseCameraBuffer)
			CameraThread.Instance(null).addCallbackBuffer(mPendingFrame);
		mPendingFrame = frameNV21;
		notifyAll();
	}

	@Override
	public void run()
	{
		while (true) {
			byte[] frame;
			byte[] rgba;
			synchronized (this) {
				while (mPendingFrame == null) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				frame = mPendingFrame;
				// Cleared so the next camera frame becomes the pending one instead of being handed
				// back.
				mPendingFrame = null;
				rgba = mRGBAFrame;
				if (rgba != null)
					UtilsImage.Instance().nv21ToRGBA(frame, mWidth, mHeight, rgba);
			}
			try {
				// Before the preview starts there is no RGBA buffer, so the frame is only returned
				// to the camera.
				if (rgba != null) {
					for (RGBAVideoCaptureConsumer c : mConsumers)
						c.onPreviewRGBAFrame(rgba);
					for (RGBAVideoCaptureConsumer c : mConsumers)
						c.onProcessingDone();
				}
			} catch (RuntimeException e) {
				CLog.e("Frame processing failed: " + e);
			} finally {
				if (!Build.autoReleaseCameraBuffer)
					CameraThread.Instance(null).addCallbackBuffer(frame);
			}
		}
	}
}
