package com.daltenix;

import cc.midevia.OFAndroid;

/**
 * Internal interface to expose mideVia controller class.
 *
 */
interface DalteNixActivityInterface {
	/**
	 * Obtain link to OF app.
	 * @return The MideVia application that runs the camera.
	 */
	OFAndroid activityOfApp();
}
