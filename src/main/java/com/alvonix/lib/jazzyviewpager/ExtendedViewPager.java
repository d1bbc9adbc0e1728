/*
 * Changes how the pager decides whether a child scrolls before the page turns: a TouchImageView
 * answers from its own pan limits, and every other view gets ViewPager's usual check.
 */
package com.alvonix.lib.jazzyviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A JazzyViewPager whose pages may be zoomed TouchImageViews: while such a page can still pan in
 * the drag's direction, the drag pans the image instead of turning the page.
 */
public class ExtendedViewPager extends JazzyViewPager {

	public ExtendedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof TouchImageView) {
			// dx is positive for a drag to the right, which moves the image right and shows more
			// of its left side. So the sign is flipped: a right drag asks whether the image's left
			// edge is still off screen.
			return ((TouchImageView) v).canScrollHorizontallyFroyo(-dx);
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
