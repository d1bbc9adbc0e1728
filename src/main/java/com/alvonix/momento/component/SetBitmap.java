/*
 * Loads an image file in two decode passes and then fixes its orientation. The first pass reads
 * only the dimensions to pick a sample size, the second decodes the scaled-down pixels, and the
 * result is rotated by the file's EXIF orientation tag.
 */
package com.alvonix.momento.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Decodes an image file at a reduced size.
 */
public class SetBitmap {

	/**
	 * Decodes the file with the largest power-of-two sample size that still leaves it at least
	 * reqWidth x reqHeight (a size of 0 decodes at full size), then turns it upright as its EXIF
	 * orientation says.
	 *
	 * @throws IOException when there is no path or the file cannot be read
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) throws IOException {
		if (path == null) {
			throw new IOException("no image path");
		}
		ExifInterface exif = new ExifInterface(path);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only decode fills outWidth and outHeight without allocating any pixels.
		BitmapFactory.decodeFile(path, options);

		int inSampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			int halfHeight = options.outHeight / 2;
			int halfWidth = options.outWidth / 2;
			// Example: a 4000 x 3000 image with a request of 800 x 600 has halves of 2000 x 1500.
			// Sample 1 passes and becomes 2, 2 passes (1000, 750) and becomes 4, and 4 fails (375
			// < 600), so the image decodes at 1000 x 750.
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}

		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("cannot decode " + path);
		}

		// Mirrored EXIF orientations match no case and are left unrotated.
		int degrees = 0;
		switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degrees = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degrees = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degrees = 270;
			break;
		}
		if (degrees != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			// The rotation makes a new, filtered bitmap from the sampled one; a 90 or 270 degree
			// turn swaps width and height.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}

}
