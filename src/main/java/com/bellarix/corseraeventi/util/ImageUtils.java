package com.bellarix.corseraeventi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

	/**
	 * Decodes an image file scaled down by a power of two while it stays at least reqWidth x
	 * reqHeight, so a 400x300 file asked at 90x60 is decoded at 100x75. A size of -1 (or any size
	 * not above 0) decodes the file at full size. Returns null only if the file cannot be decoded.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the image size
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int inSampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			while ((options.outWidth / (inSampleSize * 2)) >= reqWidth
					&& (options.outHeight / (inSampleSize * 2)) >= reqHeight) {
				inSampleSize *= 2;
			}
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
