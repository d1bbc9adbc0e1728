/*
 * Only the single-Context constructor exists, so a container is made in code; a layout file cannot
 * inflate it.
 */
package com.alvonix.lib.jazzyviewpager;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A FrameLayout a pager page may be wrapped in. Nothing here wraps pages in it; the pages'
 * adapters only check for it.
 */
public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}
}
