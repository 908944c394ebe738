/*
 * Downloads one URL into a .part file beside the output path. It then renames that file into place
 * or, for a URL path ending in .gz or .zip, decompresses it there. computeSize is a separate HEAD
 * request that reports the length. startDownloading always deletes the part file, reports the
 * outcome with label and id, and quits this HandlerThread's looper, so one instance serves one
 * download.
 */
package com.daltenix;

import android.os.HandlerThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

/**
 * Downloads one file on its own thread, reporting its size, its progress and its end. A .gz or
 * .zip file is unpacked to the output path.
 */
class ResourceDownloader extends HandlerThread
{
	interface DownloadProgressHandler
	{
		void onFileSizeDetermined(int id, long bytesToDownload);
		void onDownloadProgress(int id, int bytesDownloaded);
		void onDownloadFinished(int label, int id, URL resourceURL, boolean success);
	}

	private final int mLabel;
	private final int mId;
	private final URL mURL;
	private final String mOutPath;
	private final DownloadProgressHandler mHandler;

	ResourceDownloader(int label, int id, URL url, String outPath, DownloadProgressHandler handler)
	{
		super("ResourceDownloader" + id);
		mLabel = label;
		mId = id;
		mURL = url;
		mOutPath = outPath;
		mHandler = handler;
	}

	void computeSize() throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) mURL.openConnection();
		try {
			connection.setRequestMethod("HEAD");
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + mURL);
			// getContentLengthLong gives -1 when the server sends no length.
			mHandler.onFileSizeDetermined(mId, connection.getContentLengthLong());
		} finally {
			connection.disconnect();
		}
	}

	/** Downloads the file, then ends this thread; the handler hears whether it succeeded. */
	void startDownloading() throws IOException
	{
		boolean success = false;
		File part = new File(mOutPath + ".part");
		try {
			HttpURLConnection connection = (HttpURLConnection) mURL.openConnection();
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					throw new IOException("HTTP " + connection.getResponseCode() + " for " + mURL);
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(part);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
						// Each call reports this chunk's size, not a running total, so the handler
						// has to sum them.
						mHandler.onDownloadProgress(mId, n);
					}
				} finally {
					out.close();
					in.close();
				}
			} finally {
				connection.disconnect();
			}
			unpack(part, new File(mOutPath));
			success = true;
		} finally {
			// After a successful rename the part file is gone and this delete does nothing; after
			// a failure it removes the partial data.
			part.delete();
			// success stays false if any step threw; the exception still propagates after this
			// report.
			mHandler.onDownloadFinished(mLabel, mId, mURL, success);
			quit();
		}
	}

	private void unpack(File part, File out) throws IOException
	{
		// The archive kind is chosen by the suffix of the URL path, not by the file's contents.
		String path = mURL.getPath();
		if (!path.endsWith(".gz") && !path.endsWith(".zip")) {
			if (!part.renameTo(out))
				throw new IOException("Cannot write " + out);
			return;
		}
		InputStream in;
		if (path.endsWith(".gz")) {
			in = new GZIPInputStream(new FileInputStream(part));
		} else {
			ZipInputStream zip = new ZipInputStream(new FileInputStream(part));
			// Only the first zip entry is written to the output file.
			if (zip.getNextEntry() == null) {
				zip.close();
				throw new IOException("Empty archive " + mURL);
			}
			in = zip;
		}
		OutputStream os = new FileOutputStream(out);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				os.write(buffer, 0, n);
		} finally {
			os.close();
			in.close();
		}
	}
}
