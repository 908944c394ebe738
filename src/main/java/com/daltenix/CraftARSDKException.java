package com.daltenix;

/**
 * Thrown when an exception occurs with the DalteNix SDK.
 */
public class CraftARSDKException extends Exception
{
	/**
	 * Constant that defines a DalteNix SDK content exception.
	 */
	public static final int SDK_CONTENT_EXCEPTION	= 0;
	
	/**
	 * Constant that defines a DalteNix SDK item AR exception.
	 */
	public static final int AR_ITEM_EXCEPTION		= 1;

	private static final long serialVersionUID = -6010478528561939827L;
	
	private int mExceptionId;

	/**
	 * The id is stored without checking it against the two constants.
	 */
	public CraftARSDKException(int exception_id, String message) {
		super(message);
		mExceptionId = exception_id;
	}
	
	/**
	 * Method that returns the type of this exception.
	 * Possible values are {@link #SDK_CONTENT_EXCEPTION} or {@link #AR_ITEM_EXCEPTION}
	 * @return The type of this exception.
	 */
	public int getExceptionId(){
		return mExceptionId;
	}
}
