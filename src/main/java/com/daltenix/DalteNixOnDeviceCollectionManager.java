package com.daltenix;

import cc.openframeworks.OFAndroid;

/**
 * Knows where the collections kept on the device lie.
 */
class DalteNixOnDeviceCollectionManager
{
	private static DalteNixOnDeviceCollectionManager self;
	/** Folder under which a content's "media/..." paths are found. */
	String collectionsRoot;

	private DalteNixOnDeviceCollectionManager()
	{
		collectionsRoot = OFAndroid.getAppDataDirectory() + "/collections";
	}

	/**
	 * Built on the first call, so collectionsRoot takes the app data directory as it is then and
	 * keeps it.
	 */
	static synchronized DalteNixOnDeviceCollectionManager Instance()
	{
		if (self == null)
			self = new DalteNixOnDeviceCollectionManager();
		return self;
	}
}
