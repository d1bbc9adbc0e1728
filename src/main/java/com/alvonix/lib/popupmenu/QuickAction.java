/*
 * The constructor builds a padded LinearLayout track with a rounded dark background and puts it in
 * a focusable PopupWindow that wraps its content. addActionItem appends one clickable row per item
 * in call order, and show drops the window below the anchor. A row's click handler reports to the
 * listener and then dismisses the window.
 */
package com.alvonix.lib.popupmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup list of ActionItems (icon and title) shown under an anchor view. A tap on an item tells
 * the listener its position and id, then closes the popup.
 */
public class QuickAction {

	/** The orientation is LinearLayout's: VERTICAL here is LinearLayout.VERTICAL. */
	public static final int VERTICAL = LinearLayout.VERTICAL;

	private final Context context;
	private final LinearLayout track;
	private final PopupWindow window;
	private OnActionItemClickListener listener;

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public QuickAction(Context context, int orientation) {
		this.context = context;
		float density = context.getResources().getDisplayMetrics().density;

		track = new LinearLayout(context);
		track.setOrientation(orientation);
		// Sizes are in dp converted by screen density: 4 dp is 8 px at density 2.
		int pad = (int) (4 * density);
		track.setPadding(pad, pad, pad, pad);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xEE333333);
		background.setCornerRadius(6 * density);
		track.setBackgroundDrawable(background);

		window = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The empty drawable gives the window a background of its own, which PopupWindow relies on
		// for outside touches to dismiss it; only the track's rounded background is visible.
		window.setBackgroundDrawable(new GradientDrawable());
		window.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem action) {
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (8 * density);

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(pad, pad, pad, pad);
		row.setClickable(true);

		// Icon and title are each optional; an item with neither still adds an empty clickable row
		// and takes a position.
		if (action.getIcon() != null) {
			ImageView icon = new ImageView(context);
			icon.setImageDrawable(action.getIcon());
			int size = (int) (32 * density);
			row.addView(icon, new LinearLayout.LayoutParams(size, size));
		}
		if (action.getTitle() != null) {
			TextView text = new TextView(context);
			text.setText(action.getTitle());
			text.setTextColor(Color.WHITE);
			text.setPadding(pad, 0, 0, 0);
			row.addView(text);
		}

		// The position is the child count before the row is added, so the first item is 0 and the
		// second 1, matching the order of addActionItem calls.
		final int pos = track.getChildCount();
		final int actionId = action.getActionId();
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after the items were added still
				// gets their clicks; with none, a tap only closes the popup.
				if (listener != null) {
					listener.onItemClick(QuickAction.this, pos, actionId);
				}
				window.dismiss();
			}
		});

		track.addView(row);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}
}
