/*
 * Adds nothing to Button except the two-argument constructor, which layout inflation calls, so it
 * cannot be created from code with only a Context.
 */
package com.alvonix.momento.component.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * An action button of a FloatingActionsMenu, a plain Button; its title comes from the layout
 * (android:text).
 */
public class FloatingActionButton extends Button {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
