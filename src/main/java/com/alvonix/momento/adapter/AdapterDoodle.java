/*
 * Backs a Gallery of paint colours. Each position makes or reuses a 48 dp square ImageView with 4
 * dp padding and fills it with a ColorDrawable of colors[position]. getItem returns null and the
 * id is the position, so callers index colors themselves.
 */
package com.alvonix.momento.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * One square colour swatch per paint colour.
 */
public class AdapterDoodle extends BaseAdapter {
	Context context;
	int[] colors;

	public AdapterDoodle(Context context, int[] colors) {
		this.context = context;
		this.colors = colors;
	}

	@Override
	public int getCount() {
		return colors.length;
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
		ImageView swatch;
		if (convertView == null) {
			// Only a new view is sized here; a recycled one keeps its size and only gets the new
			// colour below.
			float density = context.getResources().getDisplayMetrics().density;
			swatch = new ImageView(context);
			// Gallery.LayoutParams matches the Gallery parent the params are made for: 48 dp is 96
			// px at density 2.
			swatch.setLayoutParams(new Gallery.LayoutParams((int) (48 * density), (int) (48 * density)));
			swatch.setPadding((int) (4 * density), (int) (4 * density), (int) (4 * density), (int) (4 * density));
			swatch.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			swatch = (ImageView) convertView;
		}
		// The colour is an ARGB int, so one with zero alpha leaves the swatch blank.
		swatch.setImageDrawable(new ColorDrawable(colors[position]));
		return swatch;
	}
}
