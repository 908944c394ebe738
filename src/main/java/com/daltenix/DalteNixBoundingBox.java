package com.daltenix;

/**
 * Bounding box
 * 
 * Geometric data - object bounding box in visible portion of camera frame.
 */
public class DalteNixBoundingBox {
	/** x pixel coordinate of top left corner */
	public float TLx;
	/** y pixel coordinate of top left corner */
	public float TLy;
	/** x pixel coordinate of bottom left corner */
	public float BLx;
	/** y pixel coordinate of bottom left corner */
	public float BLy;
	/** x pixel coordinate of bottom right corner */
	public float BRx;
	/** y pixel coordinate of bottom right corner */
	public float BRy;
	/** x pixel coordinate of top right corner */
	public float TRx;
	/** y pixel coordinate of top right corner */
	public float TRy;
}
