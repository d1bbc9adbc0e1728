/*
 * Plain holder that pairs a title with a Bitmap for one effect, storing whatever references it is
 * given.
 */
package com.alvonix.momento.adapter;

import android.graphics.Bitmap;

/**
 * Holds an effect's title and its preview bitmap.
 */
public class EffectClass {

	String title;
	Bitmap bitmap;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getTitle() {
		return title;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
