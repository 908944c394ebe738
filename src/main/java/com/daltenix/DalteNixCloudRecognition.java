/*
 * Sends each query JPEG as a multipart POST with the token and fixed embed flags, turns the JSON
 * answer into results or an error, and delivers the outcome to the response handler on the main
 * thread. searchWithImage is what getSearchController's controller calls, and it blocks the caller
 * until the handler has run. A caller that loops, such as the finder, therefore has at most one
 * query outstanding. setCollection only stores the token and reports on the UI thread whether it
 * is empty.
 */
package com.daltenix;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Searches the cloud collection of a token with query pictures and tells the response handler,
 * on the UI thread, what matched.
 */
public class DalteNixCloudRecognition
{
	/**
	 * Separates the parts of the multipart body, so it must not appear inside any field value or
	 * in the JPEG bytes.
	 */
	private static final String BOUNDARY = "----DalteNixQueryBoundary";
	private static DalteNixCloudRecognition self;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private DalteNixSearchResponseHandler mResponseHandler;
	private String mToken;
	/**
	 * Incremented before each query, so the first query gets id 1, and each answer carries the id
	 * of its query.
	 */
	private int mQueryID = 0;

	private final DalteNixSearchController mSearchController = new DalteNixSearchController() {
		@Override
		public void search(byte[] jpegImage) {
			searchWithImage(jpegImage);
		}
	};

	private DalteNixCloudRecognition()
	{
	}

	public static synchronized DalteNixCloudRecognition Instance()
	{
		if (self == null)
			self = new DalteNixCloudRecognition();
		return self;
	}

	public void setDalteNixSearchResponseHandler(DalteNixSearchResponseHandler handler)
	{
		mResponseHandler = handler;
	}

	public DalteNixSearchController getSearchController()
	{
		return mSearchController;
	}

	/** Sets the collection that searches go to; the listener hears on the UI thread. */
	public void setCollection(String token, final SetCloudCollectionListener listener)
	{
		mToken = token;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Checked when the runnable runs, so it sees the token from the latest
				// setCollection call; a null or empty token fails with TOKEN_MISSING.
				if (mToken == null || mToken.length() == 0)
					listener.setCollectionFailed(new DalteNixError(DalteNixError.ERROR_CODES.TOKEN_MISSING, "No collection token"));
				else
					listener.collectionReady();
			}
		});
	}

	/** Sends one query and waits until its answer has been handed to the response handler. */
	void searchWithImage(byte[] jpegImage)
	{
		final int queryID = ++mQueryID;
		final long start = System.currentTimeMillis();
		Runnable answer;
		try {
			// An HTTP error status still yields its body, so the service's JSON error object is
			// parsed here; an empty or non-JSON body throws JSONException and becomes a
			// SERVER_ERROR.
			JSONObject response = new JSONObject(post(jpegImage));
			JSONObject error = response.optJSONObject(CraftARAPI.Keys.KEY_ERROR);
			if (error != null) {
				// The service code is matched by name, so IMAGE_TOO_SMALL gives that enum value,
				// while an unknown code or any DALTENIX_ name gives SERVER_ERROR.
				answer = failure(DalteNixError.fromServiceCode(error.optString(CraftARAPI.Keys.KEY_ERROR_CODE),
						error.optString(CraftARAPI.Keys.KEY_ERROR_MESSAGE)), queryID);
			} else {
				// getJSONArray throws when the results key is missing, and that is reported as a
				// server error.
				final ArrayList<DalteNixResult> results = parseResults(response.getJSONArray(CraftARAPI.Keys.KEY_RESULTS));
				answer = new Runnable() {
					@Override
					public void run() {
						// Elapsed time is taken when the handler runs on the main thread, so it
						// includes the wait for that thread as well as the network time.
						mResponseHandler.searchResults(results, System.currentTimeMillis() - start, queryID);
					}
				};
			}
		} catch (IOException | JSONException | CraftARSDKException e) {
			answer = failure(new DalteNixError(DalteNixError.ERROR_CODES.SERVER_ERROR, e.getMessage()), queryID);
		}
		// The latch holds the calling thread here until the main thread has run the answer;
		// countDown sits in finally, so a handler that throws still releases it.
		final CountDownLatch delivered = new CountDownLatch(1);
		final Runnable deliver = answer;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// If the handler was cleared before delivery, the answer is dropped, but the
					// latch is still released.
					if (mResponseHandler != null)
						deliver.run();
				} finally {
					delivered.countDown();
				}
			}
		});
		try {
			delivered.await();
		} catch (InterruptedException e) {
			// Restores the interrupt flag, so a later wait on this thread, such as the finder's,
			// throws InterruptedException and ends its loop.
			Thread.currentThread().interrupt();
		}
	}

	private Runnable failure(final DalteNixError error, final int queryID)
	{
		return new Runnable() {
			@Override
			public void run() {
				// mResponseHandler is read at delivery time, not when the failure is built.
				mResponseHandler.searchFailed(error, queryID);
			}
		};
	}

	private static ArrayList<DalteNixResult> parseResults(JSONArray resultsJSON) throws JSONException, CraftARSDKException
	{
		ArrayList<DalteNixResult> results = new ArrayList<DalteNixResult>();
		// Each entry needs an item object; image and bbox are optional, and a missing score
		// becomes 0.
		for (int i = 0; i < resultsJSON.length(); i++) {
			JSONObject result = resultsJSON.getJSONObject(i);
			DalteNixItem item = DalteNixItemFactory.createItem(result.getJSONObject(CraftARAPI.Keys.KEY_ITEM));
			JSONObject imageJSON = result.optJSONObject(CraftARAPI.Keys.KEY_IMAGE);
			DalteNixImage image = imageJSON == null ? null : new DalteNixImage(imageJSON);
			DalteNixBoundingBox bbox = null;
			JSONObject box = result.optJSONObject(CraftARAPI.Keys.KEY_BBOX);
			if (box != null) {
				bbox = new DalteNixBoundingBox();
				// A box must have all eight corner values, or getDouble throws and the whole
				// search is reported as a server error.
				bbox.TLx = (float) box.getDouble("TLx");
				bbox.TLy = (float) box.getDouble("TLy");
				bbox.BLx = (float) box.getDouble("BLx");
				bbox.BLy = (float) box.getDouble("BLy");
				bbox.BRx = (float) box.getDouble("BRx");
				bbox.BRy = (float) box.getDouble("BRy");
				bbox.TRx = (float) box.getDouble("TRx");
				bbox.TRy = (float) box.getDouble("TRy");
			}
			results.add(new DalteNixResult(item, image, result.optInt(CraftARAPI.Keys.KEY_SCORE), bbox));
		}
		return results;
	}

	/** POSTs the query as a multipart form and returns the answer's body. */
	private String post(byte[] jpegImage) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(CraftARAPI.SEARCH_URL).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			field(out, CraftARAPI.Keys.REQUEST_TOKEN_PARAM, mToken);
			field(out, CraftARAPI.Keys.REQUEST_EMBED_CUSTOM, "true");
			field(out, CraftARAPI.Keys.REQUEST_EMBED_TRACKING, "true");
			field(out, CraftARAPI.Keys.REQUEST_SDK_VERSION_PARAM, Build.SDK_VERSION);
			// The image part goes last, with a filename and a JPEG content type; the closing
			// boundary ends in -- to end the body.
			out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + CraftARAPI.Keys.REQUEST_IMAGE_PARAM
					+ "\"; filename=\"query.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n");
			out.write(jpegImage);
			out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
			// Closing the stream finishes the request body before the response code is read.
			out.close();
			// Statuses of 400 and up are read from the error stream, which can be null; the loop
			// then reads nothing, the body is empty and parsing fails.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at the end of the stream; the > 0 test also stops on a zero-length
			// read.
			while (in != null && (n = in.read(buffer)) > 0)
				body.write(buffer, 0, n);
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	private static void field(DataOutputStream out, String name, String value) throws IOException
	{
		// writeBytes keeps only the low byte of each char, so names must be ASCII, while values
		// are written as UTF-8 bytes.
		out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
		// String.valueOf writes a null value, such as an unset token, as the text null instead of
		// throwing.
		out.write(String.valueOf(value).getBytes("UTF-8"));
		out.writeBytes("\r\n");
	}
}
