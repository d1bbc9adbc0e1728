/*
 * A header row of the menu list. It reports the HEADER_ITEM view type, so the adapter hands it
 * only recycled header views, and it builds a bold, padded TextView in code the first time.
 */
package com.alvonix.momento.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * A menu header row: its label in bold.
 */
public class MenuHeader implements MenuItemInterface {

	private String name;
	Context context;

	public MenuHeader(String name, Context context) {
		this.name = name;
		this.context = context;
	}

	@Override
	public int getViewType() {
		// The ordinal must match the RowType order that AdapterMenuListArray counts in
		// getViewTypeCount.
		return AdapterMenuListArray.RowType.HEADER_ITEM.ordinal();
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		TextView view;
		if (convertView == null) {
			view = new TextView(context);
			int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
			view.setPadding(padding, padding, padding, padding);
			view.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			// The cast works because the adapter recycles views by type, so any convertView
			// arriving here was made by a header.
			view = (TextView) convertView;
		}
		view.setText(name);
		return view;
	}

	public String getName() {
		return name;
	}
}
