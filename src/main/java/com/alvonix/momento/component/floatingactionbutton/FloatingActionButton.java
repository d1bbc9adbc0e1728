package com.alvonix.momento.component.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * An action button of a FloatingActionsMenu. Its title and icon come from the layout
 * (android:text, android:drawableLeft).
 */
public class FloatingActionButton extends Button {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
