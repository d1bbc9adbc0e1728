/*
 * Feeds a grid with one cell per Kategori from the list it is given, and builds each cell in code
 * as a vertical LinearLayout instead of inflating a layout. getCount follows the list's size.
 * getView reuses a recycled cell through the ViewHolder kept in its tag, so on reuse only the icon
 * and the text are bound again. The list is held by reference, so changes to it show once the grid
 * is refreshed.
 */
package com.alvonix.momento.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvonix.momento.component.Fonts;
import com.alvonix.momento.model.Kategori;

import java.util.ArrayList;

/**
 * One category per grid cell: its icon above its name.
 */
public class AdapterKategori extends BaseAdapter {
	Context context;
	ArrayList<Kategori> arrayList;
	Fonts fonts;

	public AdapterKategori(Context context, ArrayList<Kategori> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
		// One Fonts for the whole adapter, so every new cell's label gets its typeface from the
		// same object.
		fonts = new Fonts(context);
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
		ViewHolder holder;
		if (convertView == null) {
			// Sizes are written in dp and turned into pixels here: at density 2.0 the icon is 96 x
			// 96 px and the top and bottom padding are 16 px.
			float density = context.getResources().getDisplayMetrics().density;
			LinearLayout cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			cell.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
			holder = new ViewHolder();
			holder.image = new ImageView(context);
			cell.addView(holder.image, new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density)));
			holder.name = new TextView(context);
			holder.name.setGravity(Gravity.CENTER);
			holder.name.setTypeface(fonts.ChampagneAndLimousines());
			cell.addView(holder.name);
			// The holder is kept in the tag so that a recycled cell can skip building its child
			// views again.
			cell.setTag(holder);
			convertView = cell;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Kategori kategori = arrayList.get(position);
		holder.image.setImageResource(kategori.getImage());
		holder.name.setText(kategori.getName());
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView name;
	}
}
