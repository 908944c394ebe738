package com.daltenix;

/**
 * SDK build information; BuildSetup fills it in.
 */
class Build
{
	/**
	 * These stay 0, null and false until setup runs.
	 */
	static int VERSION_MAJOR_CODE;
	static String SDK_CODENAME;
	static String SDK_VERSION;
	/** True when the camera thread returns each preview buffer itself, false when the hub does. */
	static boolean autoReleaseCameraBuffer;

	static void setup()
	{
		BuildSetup.setup();
	}
}
