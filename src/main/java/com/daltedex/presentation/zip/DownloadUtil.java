/*
 * Works out where downloads are stored on disk and reads and sends the ETag headers used for
 * conditional HTTP requests. getDownloadFile names the file after the caller's tag plus the URL's
 * extension, inside the folder that getDownloadDir picks. That folder is the storage path
 * configured in the PresentationManager prefs, created if it does not exist yet. If no usable path
 * is set, it falls back to the external cache, or to the internal cache when external storage is
 * not mounted.
 */
package com.daltedex.presentation.zip;

import android.os.Environment;
import android.util.Log;

import com.daltedex.presentation.service.PresentationManager;

import java.io.File;
import java.net.HttpURLConnection;

public class DownloadUtil {

	public static String getETag(final HttpURLConnection conn) {
		return conn.getHeaderField("ETag");
	}

	public static void setIfNoneMatch(final HttpURLConnection conn, String eTag) {
		try {
			// Any exception here is ignored, so the request is then sent without the header.
			conn.addRequestProperty("If-None-Match", eTag);
		} catch (final Exception e) {
		}
	}

	public static File getDownloadFile(String tag, String url) {
		return new File(getDownloadDir(), buildFileName(tag, url));
	}

	private static String buildFileName(String tag, String url) {
		final int point = url.lastIndexOf(".");
		// The suffix is kept only if the last dot comes after the last slash, so tag "t1" with
		// ".../a/file.zip" gives "t1.zip", while ".../v1.2/file" gives just "t1".
		final String suffix = point > url.lastIndexOf("/") ? url.substring(point, url.length()) : "";
		return tag + suffix;
	}

	public static File getDownloadDir() {
		File downloadDir = null;
		String tmpPath;
		try {
			tmpPath = PresentationManager.getInstance().getPrefs().getStoragePath();
		} catch (Exception e) {
			// If reading the prefs throws, null is returned straight away and neither cache folder
			// is tried.
			return downloadDir;
		}

		if (tmpPath != null && tmpPath != "") {
			File tmpDir = new File(tmpPath);
			if (!tmpDir.exists())
				tmpDir.mkdir();

			// The folder is checked again because mkdir does not create parent folders; if it
			// fails, the cache fallback below is used.
			if (tmpDir.exists()) {
				downloadDir = tmpDir;
			}
		}
		// Fall back to the app cache when no usable storage path is configured
		if (downloadDir == null) {
			if (isExternalStorageMounted()) {
				downloadDir = PresentationManager.getInstance().getContext().getExternalCacheDir();
			} else {
				downloadDir = PresentationManager.getInstance().getContext().getCacheDir();
			}
		}
		
		if (PresentationManager.DEBUG)
			Log.i("DownloadUtil", "Storage path of DownloadUtil: " + downloadDir.getAbsolutePath());
		return downloadDir;
	}

	private static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
