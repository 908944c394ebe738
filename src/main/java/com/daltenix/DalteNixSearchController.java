package com.daltenix;

/**
 * What the finder sends its query pictures to.
 */
public interface DalteNixSearchController
{
	/** Runs one query and returns once its answer has been handed on. */
	void search(byte[] jpegImage);
}
