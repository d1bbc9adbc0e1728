/*
 * Builds its own toggle button once inflation has added the layout's children, then shows or hides
 * every other child together, driven by one expanded flag. The flag starts false, so the actions
 * begin hidden.
 */
package com.alvonix.momento.component.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A column of the action buttons given in the layout, above its own "+" button. The action
 * buttons show only while the menu is expanded; the "+" button and toggle() expand and collapse
 * it.
 */
public class FloatingActionsMenu extends LinearLayout {
    private Button mainButton;
    private boolean expanded = false;

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Right gravity lines up buttons of different widths along the right edge of the column.
        setGravity(Gravity.RIGHT);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mainButton = new Button(getContext());
        mainButton.setText("+");
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        // Added last, so it sits below the inflated action buttons in the vertical column.
        addView(mainButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setActionsVisibility(GONE);
    }

    public void toggle() {
        expanded = !expanded;
        setActionsVisibility(expanded ? VISIBLE : GONE);
    }

    private void setActionsVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            // The identity check skips the toggle button, so it stays visible whether the menu is
            // expanded or not.
            if (getChildAt(i) != mainButton) {
                getChildAt(i).setVisibility(visibility);
            }
        }
    }
}
