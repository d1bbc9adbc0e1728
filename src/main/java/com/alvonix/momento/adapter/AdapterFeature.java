/*
 * Backs a Gallery of sticker or frame icons. Each position makes or reuses a 64 dp square
 * ImageView with 4 dp padding that shows the item's icon scaled to fit. getItem returns null and
 * the id is the position, so callers look up arrayList themselves.
 */
package com.alvonix.momento.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One icon per sticker or frame preview.
 */
public class AdapterFeature extends BaseAdapter {
	Context context;
	ArrayList<FeatureClass> arrayList;

	public AdapterFeature(Context context, ArrayList<FeatureClass> arrayList) {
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
		ImageView icon;
		if (convertView == null) {
			// Only a new view is sized here; a recycled one keeps its size and only gets the new
			// icon.
			float density = context.getResources().getDisplayMetrics().density;
			icon = new ImageView(context);
			icon.setLayoutParams(new Gallery.LayoutParams((int) (64 * density), (int) (64 * density)));
			icon.setPadding((int) (4 * density), (int) (4 * density), (int) (4 * density), (int) (4 * density));
			icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			icon = (ImageView) convertView;
		}
		// getIcon's value is used as a drawable resource id, so it must name a drawable in this
		// app.
		icon.setImageResource(arrayList.get(position).getIcon());
		return icon;
	}
}
