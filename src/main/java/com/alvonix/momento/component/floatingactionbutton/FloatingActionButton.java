package com.alvonix.momento.component.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for the floating-action-button library's button: a plain Button in a
 * FloatingActionsMenu, its title from the layout (android:text).
 */
public class FloatingActionButton extends Button {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
