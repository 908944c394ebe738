package com.daltenix;

/**
 * An error of the SDK: an AR item that could not be added, or a failed search.
 */
public class DalteNixError
{
	public enum ERROR_CODES {
		DALTENIX_ITEM_AR_ERROR_LIMIT_EXCEEDED,
		DALTENIX_ITEM_AR_ERROR_INTERNAL,
		DALTENIX_ITEM_AR_ERROR_WRONG_LICENSE,
		TOKEN_MISSING,
		TOKEN_INVALID,
		TOKEN_WRONG,
		IMAGE_MISSING,
		IMAGE_NOT_LOADED,
		IMAGE_TOO_LARGE,
		IMAGE_TOO_SMALL,
		IMAGE_TRANSPARENCY,
		IMAGE_NO_DETAILS,
		SCAN_QUOTA_EXCEEDED,
		SERVER_ERROR
	}

	private final ERROR_CODES mCode;
	private final String mMessage;

	public DalteNixError(ERROR_CODES code, String message)
	{
		mCode = code;
		mMessage = message;
	}

	/** The search error of a service error code; an unknown code is a server error. */
	static DalteNixError fromServiceCode(String code, String message)
	{
		for (ERROR_CODES c : ERROR_CODES.values()) {
			// DALTENIX_ codes are AR item errors, so a service code never maps to them.
			if (c.name().equals(code) && !c.name().startsWith("DALTENIX_"))
				return new DalteNixError(c, message);
		}
		// An unknown or null code becomes SERVER_ERROR.
		return new DalteNixError(ERROR_CODES.SERVER_ERROR, message);
	}

	public String getErrorMessage() { return mMessage; }

	public ERROR_CODES getErrorCode() { return mCode; }
}
