/*
 * Stores a bitmap and a path as they are given; only the bitmap has a getter, so the path can be
 * set but not read back here.
 */
package com.alvonix.momento.adapter;

import android.graphics.Bitmap;

/**
 * Holds a saved photo's bitmap and its file path.
 */
public class GalleryClass {

	Bitmap bitmap;
	String path;

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
