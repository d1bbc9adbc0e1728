/*
 * Converts a density-independent pixel count to device pixels using the display metrics of the
 * given resources, and drops the fraction with the int cast.
 */
package com.alvonix.lib.jazzyviewpager;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {
	public static int dpToPx(Resources res, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, res.getDisplayMetrics());
	}
}
