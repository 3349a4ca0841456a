package com.torvitor.LiveShow.stream;

import android.graphics.Bitmap;

import com.torvitor.LiveShow.AppUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes snapshots to the capture folder and scales pictures for thumbnails.
 */
public class ImageSaver {

	/**
	 * Saves the picture as a JPEG under AppUtils.getCaptureFilePath().
	 */
	public static void save(Bitmap bitmap) throws IOException {
		FileOutputStream out = new FileOutputStream(AppUtils.getCaptureFilePath());
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
