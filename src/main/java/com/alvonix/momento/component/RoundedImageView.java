/*
 * Adds only the two-argument constructor, which layout inflation calls with the XML attributes;
 * all drawing and measuring is ImageView's own.
 */
package com.alvonix.momento.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The type of MenuActivity's roundedImageView field, which nothing assigns or shows; so a plain
 * ImageView with no drawing of its own.
 */
public class RoundedImageView extends ImageView {

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
