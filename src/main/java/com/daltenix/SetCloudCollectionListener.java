package com.daltenix;

/**
 * Tells whether the cloud collection could be set.
 */
public interface SetCloudCollectionListener
{
	void collectionReady();
	void setCollectionFailed(DalteNixError error);
}
