/*
 * Serves one private file, temp_photo.jpg in the app's files directory, to any caller holding a
 * content Uri under this provider's authority, so that another app can write into it through a
 * file descriptor. Only openFile and getType do any work; the query and change methods answer with
 * null or 0.
 */
package com.alvonix.socabandung;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the camera app write its photo into temp_photo.jpg in this app's files dir when there is no
 * external storage to write to.
 */
public class InternalStorageContentProvider extends ContentProvider {

	/**
	 * Every Uri under this authority maps to the same file, because openFile ignores the path.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.alvonix.socabandung/");

	private static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

	@Override
	public boolean onCreate() {
		// Returning true reports the provider as loaded; it keeps no state that needs setting up.
		return true;
	}

	/**
	 * Opens temp_photo.jpg for reading and writing, making it first when missing.
	 */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The uri and mode arguments are unused: every open gets read-write access to the same
		// file, which is created when missing.
		File file = new File(getContext().getFilesDir(), TEMP_PHOTO_FILE_NAME);
		return ParcelFileDescriptor.open(file,
				ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
	}

	@Override
	public String getType(Uri uri) {
		// Fixed for every Uri, matching the .jpg file that is served.
		return "image/jpeg";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
