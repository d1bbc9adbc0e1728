/*
 * Shows a mixed list of MenuItemInterface rows, where each row reports its own view type and
 * builds its own view from the shared inflater. The adapter only passes the item at each position
 * through, so which kind of row appears where depends on the list it is given.
 */
package com.alvonix.momento.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Menu list of headers and items; each row builds its own view.
 */
public class AdapterMenuListArray extends ArrayAdapter<MenuItemInterface> {
	private LayoutInflater inflater;

	public enum RowType {
		LIST_ITEM, HEADER_ITEM
	}

	public AdapterMenuListArray(Context context, List<MenuItemInterface> items) {
		super(context, 0, items);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getViewTypeCount() {
		// Two types, one per RowType. Each item's getViewType must return one of these ordinals,
		// so that recycled views go back only to rows of the same kind.
		return RowType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getViewType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItem(position).getView(inflater, convertView);
	}
}
