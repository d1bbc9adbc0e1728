/*
 * Static helpers that read a bitmap's pixels into an int array, rewrite them, and copy them into a
 * new ARGB_8888 bitmap, leaving the source untouched.
 */
package com.alvonix.momento.processing;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Pixel effects on bitmaps.
 */
public class ImageProcessor {

	/**
	 * Makes a toned copy: each pixel is turned to grey (0.3 R + 0.59 G + 0.11 B), then depth times
	 * red, green and blue are added to its channels (each capped at 255). Alpha is kept.
	 */
	public static Bitmap createSepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);

		for (int i = 0; i < pixels.length; i++) {
			int pixel = pixels[i];
			// Worked example: pixel (100, 150, 200) gives 30 + 88.5 + 22 = 140.5, truncated to
			// 140; depth 20 with red 1.0 then makes r = 160.
			int grey = (int) (0.3 * Color.red(pixel) + 0.59 * Color.green(pixel) + 0.11 * Color.blue(pixel));

			int r = Math.min(255, (int) (grey + depth * red));
			int g = Math.min(255, (int) (grey + depth * green));
			int b = Math.min(255, (int) (grey + depth * blue));

			pixels[i] = Color.argb(Color.alpha(pixel), r, g, b);
		}

		// A new bitmap is always returned, even when depth is 0, so the caller owns both the
		// source and the result.
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

}
