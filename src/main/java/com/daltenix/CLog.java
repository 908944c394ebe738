/*
 * Thin wrappers over android.util.Log that write under the shared TAG unless a tag is passed in.
 */
package com.daltenix;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
class CLog
{
	static String TAG = "DalteNix";

	static void v(String message) { Log.v(TAG, message); }
	static void v(String tag, String message) { Log.v(tag, message); }
	static void d(String message) { Log.d(TAG, message); }
	static void i(String message) { Log.i(TAG, message); }
	static void e(String message) { Log.e(TAG, message); }
}
