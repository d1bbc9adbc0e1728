/*
 * Backs a grid of photo thumbnails from bitmaps already in memory. Each position makes or reuses
 * an ImageView as wide as its column and sets the bitmap at that position. getItem returns null
 * and the id is the position.
 */
package com.alvonix.momento.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One thumbnail per saved photo, as wide as its grid column.
 */
public class AdapterGallery extends BaseAdapter {
	Context context;
	ArrayList<Bitmap> arrayList;

	public AdapterGallery(Context context, ArrayList<Bitmap> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView thumbnail;
		if (convertView == null) {
			thumbnail = new ImageView(context);
			// Full width with adjustViewBounds lets the height follow the bitmap's shape: a
			// 400×300 bitmap in a 200 px column is 150 px tall.
			thumbnail.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			thumbnail.setAdjustViewBounds(true);
			thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			thumbnail = (ImageView) convertView;
		}
		// The list's bitmap is shown as it is, with no scaled copy made, so the list holds every
		// thumbnail's memory.
		thumbnail.setImageBitmap(arrayList.get(position));
		return thumbnail;
	}
}
