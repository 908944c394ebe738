/*
 * Sets the SDK version constants, auto-release flag and log tag in a static initializer. The
 * initializer runs once, when the class is first initialized, so it has always run before the body
 * of setup() registers the AR item factory and the content factory. The two model-name arrays are
 * not read here.
 */
package com.daltenix;

/**
 * Internal: sets the SDK build information and registers the item and content factories.
 */
class BuildSetup
{
	private static String[] S5BuildModels = { "SM-G900F", "SM-G900I", "SM-G900K", "SM-G900L", "SM-G900S", "SM-G900M", "SM-G900A", "SM-G900T", "SM-G900W8" };
	private static String[] ACE4BuildModels = { "SM-G313M", "SM-G310A", "SM-G310H", "SM-G357FZ" };
	
	static 
	{
		Build.VERSION_MAJOR_CODE = 5;
		Build.SDK_CODENAME = "ARSDK";
		Build.SDK_VERSION = "ARSDK-5";
		Build.autoReleaseCameraBuffer = false;
		
		CLog.TAG = "DalteNix Augmented Reality SDK 5.1.1";
	}
	
    public static void setup()
    {       
    	DalteNixItemFactory.setFactory(new DalteNixItemARFactory());
    	DalteNixContentFactoryBase.setFactory(new DalteNixContentFactory());
    }
}
