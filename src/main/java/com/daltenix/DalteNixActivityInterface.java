package com.daltenix;

import cc.openframeworks.OFAndroid;

/**
 * Internal interface to expose openFrameworks controller class.
 *
 */
interface DalteNixActivityInterface {
	/**
	 * Obtain link to OF app.
	 * @return The openFrameworks application that runs the camera.
	 */
	OFAndroid activityOfApp();
}
