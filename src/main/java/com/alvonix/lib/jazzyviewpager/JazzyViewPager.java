/*
 * Keeps a map from page position to the object the adapter registered with setObjectForPosition.
 * findViewFromObject looks the object up, then walks the pager's current children and asks the
 * adapter's isViewFromObject which one belongs to it. setTransitionEffect accepts the one Standard
 * value and leaves paging to ViewPager.
 */
package com.alvonix.lib.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * A ViewPager that remembers each page's object by position, so an adapter can find the page's
 * view again.
 */
public class JazzyViewPager extends ViewPager {

	/** Standard, the only one, is ViewPager's own sliding. */
	public enum TransitionEffect {
		Standard
	}

	/**
	 * Entries are only added or replaced, never removed, so a position keeps its last object; a
	 * stale object matches no child and the lookup returns null.
	 */
	private final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Nothing to set: Standard is how ViewPager pages anyway. */
	public void setTransitionEffect(TransitionEffect effect) {
	}

	public void setObjectForPosition(Object obj, int position) {
		objects.put(Integer.valueOf(position), obj);
	}

	/**
	 * The child view the adapter matches with the object set for this position, or null.
	 */
	public View findViewFromObject(int position) {
		Object o = objects.get(Integer.valueOf(position));
		if (o == null) {
			return null;
		}
		PagerAdapter adapter = getAdapter();
		// Only children the pager currently holds are searched, so a page outside its offscreen
		// range is not found and null comes back.
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (adapter.isViewFromObject(v, o)) {
				return v;
			}
		}
		return null;
	}
}
