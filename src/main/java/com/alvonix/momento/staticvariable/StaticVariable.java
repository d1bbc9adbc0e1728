/*
 * Holds the folder the app saves pictures into, together with static helpers for four jobs: naming
 * a new JPEG file there, cropping a bitmap to a target size or to a circle, turning an image Uri
 * into a file path, and resetting the stored login fields. The helpers share no state and work
 * only on their arguments. The exceptions are getPicName, which makes the folder, and clearPref,
 * which writes to the TinyDB it is given.
 */
package com.alvonix.momento.staticvariable;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.alvonix.momento.database.TinyDB;

import java.io.File;

/**
 * Shared paths and small bitmap helpers.
 */
public class StaticVariable {

	/**
	 * The folder the editor saves its JPEGs into and the gallery lists (no trailing slash).
	 */
	public static final String DIRECTORY = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/SocaBandung";

	/**
	 * @return the path of a new .jpg file in DIRECTORY; the folder is made if missing
	 */
	public static String getPicName() {
		// Runs on every call; a folder that already exists is left as it is.
		new File(DIRECTORY).mkdirs();
		// The name carries the current time in milliseconds, so two calls within the same
		// millisecond return the same path.
		return DIRECTORY + "/SocaBandung_" + System.currentTimeMillis() + ".jpg";
	}

	/**
	 * Scales the source to cover newWidth x newHeight, keeping its aspect ratio, and cuts away what
	 * overhangs on both sides equally. No source (no photo yet) gives null.
	 */
	public static Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
		if (source == null) {
			return null;
		}
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();

		float xScale = (float) newWidth / sourceWidth;
		float yScale = (float) newHeight / sourceHeight;
		// Taking the larger of the two scales makes both sides reach at least the target. Example:
		// a 400 x 300 source with newHeight 400 and newWidth 300 gives xScale 0.75 and yScale
		// 1.33, so scale is 1.33.
		float scale = Math.max(xScale, yScale);

		// Math.max keeps rounding from leaving a side one pixel short of the target, which the
		// createBitmap crop below would reject. In the example the width becomes 533 and the
		// height 400.
		int scaledWidth = Math.max(newWidth, Math.round(scale * sourceWidth));
		int scaledHeight = Math.max(newHeight, Math.round(scale * sourceHeight));

		Bitmap scaled = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);
		// The offsets split the overhang evenly: (533 - 300) / 2 = 116 columns are cut on the left
		// and 0 rows on top. Note that the parameters take height before width.
		return Bitmap.createBitmap(scaled, (scaledWidth - newWidth) / 2, (scaledHeight - newHeight) / 2, newWidth, newHeight);
	}

	/**
	 * @return the middle square of the bitmap, cut to a circle (transparent outside)
	 */
	public static Bitmap circleBitmap(Bitmap bitmap) {
		// The square's side is the shorter edge, centred along the longer one; a 300 x 200 bitmap
		// gives size 200, left 50 and top 0.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;

		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The canvas starts fully transparent, and an opaque anti-aliased circle then marks where
		// the picture may show.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the drawn bitmap only where the circle already has alpha, so the corners
		// stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/**
	 * @return the file path of a file: Uri, or of a content: image Uri as MediaStore records it;
	 *         null when it has none
	 */
	public static String getPath(Context context, Uri uri) {
		// A file: Uri already carries its path; any other scheme goes through the ContentResolver.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		// query may return null, and an empty cursor leaves path null. getColumnIndexOrThrow
		// throws when the provider has no DATA column.
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * Logs the user out: forgets what login and registration stored. SOSMED_ID is kept, so the
	 * caller can still see that a Facebook session has to be closed.
	 */
	public static void clearPref(TinyDB tinyDB) {
		// Strings become null, the double fields ID and ROLE_ID become 0, and IS_LOGGED becomes
		// false.
		tinyDB.putString("DESCRIPTION", null);
		tinyDB.putString("EMAIL", null);
		tinyDB.putDouble("ID", 0);
		tinyDB.putString("IMAGE_PROFILE", null);
		tinyDB.putString("NAMABELAKANG", null);
		tinyDB.putString("NAMADEPAN", null);
		tinyDB.putString("NAME", null);
		tinyDB.putString("NOTELPON", null);
		tinyDB.putString("PASSWORD", null);
		tinyDB.putDouble("ROLE_ID", 0);
		tinyDB.putString("USERNAME", null);
		tinyDB.putString("FACEBOOK_ID", null);
		tinyDB.putBoolean("IS_LOGGED", false);
	}

}
