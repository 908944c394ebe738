/*
 * Singleton that feeds camera frames to the tracker and turns the tracker's status for each
 * pattern into start and loss events. Creating it subscribes it to the hub's RGBA frames. Once the
 * preview has started and the tracker is tracking, each frame is reduced to gray and processed.
 * Items are kept by pattern ID under the lock of mItems. updateTrackingResults polls each pattern
 * against its item's tracked flag, tells the item on the calling thread and tells the events
 * handler on the main thread.
 */
package com.daltenix;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

/**
 * Tracks the AR items added to it: feeds the camera frames to the tracker and tells the items and
 * the events handler when tracking of an item starts or is lost.
 */
public class DalteNixTracking implements VideoCaptureConsumerHub.RGBAVideoCaptureConsumer
{
	public interface TrackingEventsHandler
	{
		void trackingStarted(DalteNixItemAR item);
		void trackingLost(DalteNixItemAR item);
		void trackingTimeoutOver();
	}

	private static DalteNixTracking self;
	/**
	 * Keyed by pattern ID and guarded by its own monitor, since frames and callers arrive on
	 * different threads.
	 */
	private final CSparseArray<DalteNixItemAR> mItems = new CSparseArray<DalteNixItemAR>();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private TrackingEventsHandler mEventsHandler;
	/**
	 * One byte per camera pixel; it stays null until onPreviewStarted, and until then
	 * onPreviewRGBAFrame skips every frame.
	 */
	private byte[] mGrayFrame;

	private DalteNixTracking()
	{
		VideoCaptureConsumerHub.Instance().requestRGBAFrames(this, true);
	}

	public static synchronized DalteNixTracking Instance()
	{
		if (self == null)
			self = new DalteNixTracking();
		return self;
	}

	/**
	 * @return null when the item's pattern was added, else the error the tracker gave.
	 */
	public DalteNixError addItem(DalteNixItemAR item)
	{
		Pair<DalteNixError, PatternInfo> result = Tracking.Instance().addPattern(item.getTrackingData());
		if (result.first != null)
			return result.first;
		// The item is stored only when the tracker reported no error.
		addTrackedItem(item, result.second);
		return null;
	}

	/** Keeps an item whose pattern the tracker holds. */
	void addTrackedItem(DalteNixItemAR item, PatternInfo pattern)
	{
		item.mPatternInfo = pattern;
		synchronized (mItems) {
			// An item whose pattern ID is already present replaces the earlier one.
			mItems.put(pattern.getPatternID(), item);
		}
	}

	public void removeAllItems()
	{
		Tracking.Instance().removeAllPatterns();
		synchronized (mItems) {
			mItems.clear();
		}
	}

	public boolean startTracking() { return Tracking.Instance().startTracking(); }

	public boolean stopTracking() { return Tracking.Instance().stopTracking(); }

	public void setTrackingEventsHandler(TrackingEventsHandler handler) { mEventsHandler = handler; }

	CSparseArray<DalteNixItemAR> allItems()
	{
		synchronized (mItems) {
			// The copy is taken under the lock so callers can iterate it without holding the lock.
			return mItems.cloneArray();
		}
	}

	/**
	 * Refreshes each item's pattern and reports each change between tracked and not tracked.
	 */
	void updateTrackingResults()
	{
		CSparseArray<DalteNixItemAR> items = allItems();
		for (int i = 0; i < items.size(); i++) {
			final DalteNixItemAR item = items.valueAt(i);
			PatternInfo pattern = item.getPatternInfo();
			Tracking.Instance().updatePatternInfo(pattern);
			// DETECTED and TRACKED both count as tracked.
			boolean tracked = pattern.getPatternStatus() != PatternInfo.PATTERN_STATUS.NOT_TRACKED;
			// Only a change of state is reported; an unchanged status fires nothing.
			if (tracked == item.isTracked())
				continue;
			if (tracked)
				item.trackingStarted();
			else
				item.trackingLost();
			// Read once so the null check and the posted call use the same handler; with no
			// handler, only the item is told.
			final TrackingEventsHandler handler = mEventsHandler;
			if (handler != null) {
				final boolean started = tracked;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (started)
							handler.trackingStarted(item);
						else
							handler.trackingLost(item);
					}
				});
			}
		}
	}

	@Override
	public void onPreviewStarted(int bufferSize, int width, int height)
	{
		mGrayFrame = new byte[width * height];
		Tracking.Instance().setupCamera(width, height);
	}

	@Override
	public void onPreviewRGBAFrame(byte[] RGBAframe)
	{
		byte[] gray = mGrayFrame;
		if (gray == null || !Tracking.Instance().isTracking())
			return;
		UtilsImage.Instance().rgbaToGray(RGBAframe, gray);
		Tracking.Instance().processFrame(gray);
	}

	@Override
	public void onCameraOpenFailed() { }

	@Override
	public void onProcessingDone() { }

	@Override
	public void onReadyToSetPreviewDisplay(int width, int height) { }
}
