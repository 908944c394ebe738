/*
 * Callbacks for an app's pause, resume and finish points.
 */
package com.daltenix;

interface AppEventListener 
{
	void onAppPause();
	void onAppResume();
	void onAppFinish();
}
