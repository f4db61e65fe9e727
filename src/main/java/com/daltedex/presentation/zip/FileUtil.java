/*
 * Static file helpers that copy one stream into another, hash a file's contents as lowercase hex
 * MD5, and delete a file or directory tree; the methods share no state and need no call order.
 */
package com.daltedex.presentation.zip;

import android.util.Log;

import com.daltedex.presentation.service.PresentationManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil {

	public static void copyStream(final InputStream is, final OutputStream os) throws IOException {
		final byte[] buffer = new byte[4096];
		int read;
		while (true) {
			read = is.read(buffer);
			// A read of zero or -1 ends the loop; output is flushed but neither stream is closed,
			// so the caller keeps ownership of both.
			if (read <= 0) {
				break;
			}
			os.write(buffer, 0, read);
		}
		os.flush();
	}

	public static String computeMd5(File file) {
		
		String md5 = null;
		FileInputStream fis = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			fis = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int length = -1;
			while ((length = fis.read(buffer)) > 0) {
				digest.update(buffer, 0, length);
			}
			byte[] md5Bytes = digest.digest();
			StringBuilder hexValue = new StringBuilder();
			for (int i = 0; i < md5Bytes.length; i++) {
				int val = md5Bytes[i] & 0xff;
				// Adding 0x100 yields three hex digits, and dropping the first leaves a
				// zero-padded pair, e.g. 0x0a gives "10a", then "0a".
				hexValue.append(Integer.toString(val + 0x100, 16).substring(1));
			}

			if (PresentationManager.DEBUG) Log.d("Presentation/FileUtil", "md5: " + hexValue.toString());

			md5 = hexValue.toString();
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Remains null when MD5 is unavailable, the file can't be opened or reading fails; those
		// errors are only printed.
		return md5;
	}

	public static void deleteRecursively(File root) {
		if (root == null) {
			return;
		}
		if (root.isDirectory()) {
			final File[] files = root.listFiles();
			if (files != null) {
				for (final File f : files) {
					deleteRecursively(f);
				}
			}
			// Children go first because a non-empty directory can't be deleted; failed deletes are
			// ignored.
			root.delete();
		} else {
			root.delete();
		}
	}

}
