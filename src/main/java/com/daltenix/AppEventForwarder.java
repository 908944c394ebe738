/*
 * Keeps one static set of app event listeners and calls each in turn on pause, resume or finish;
 * the copy-on-write list lets a listener remove itself during a forward.
 */
package com.daltenix;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Forwards the activity's pause, resume and finish to the SDK parts that listen.
 */
class AppEventForwarder
{
	private static final CopyOnWriteArrayList<AppEventListener> listeners = new CopyOnWriteArrayList<AppEventListener>();

	/**
	 * addIfAbsent stops a listener from being registered twice, so it hears each event once.
	 */
	static void addAppEventListener(AppEventListener listener) { listeners.addIfAbsent(listener); }
	static void removeAppEventListener(AppEventListener listener) { listeners.remove(listener); }

	static void forwardPause() { for (AppEventListener l : listeners) l.onAppPause(); }
	static void forwardResume() { for (AppEventListener l : listeners) l.onAppResume(); }
	static void forwardFinish() { for (AppEventListener l : listeners) l.onAppFinish(); }
}
