package com.daltenix;

import java.util.ArrayList;

/**
 * This interface is used to notify the result of a search request.
 *
 */
public interface DalteNixSearchResponseHandler
{
	/**
	 * Notifies the results of a search request.
	 *
	 * @param resultsArray
	 *            {@link DalteNixResult} results of the search.
	 * @param queryUUID
	 *            UUID of the query.
	 * @param queryID
	 *            ID of the query.
	 *
	 */
	void searchResults(ArrayList<DalteNixResult> resultsArray, long queryUUID, int queryID);

	/**
	 * Notifies that a search request has failed.
	 *
	 * @param error
	 *            Error information.
	 * @param queryID
	 *            ID of the query.
	 */
	void searchFailed(DalteNixError error, int queryID);
}
