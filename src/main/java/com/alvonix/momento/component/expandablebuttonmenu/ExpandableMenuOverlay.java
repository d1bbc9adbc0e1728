/*
 * Wraps an ExpandableButtonMenu behind a Button. The constructor creates one menu for the life of
 * the view, and each click on the button toggles it. Listener registration and getButtonMenu()
 * both pass straight through to that same instance.
 */
package com.alvonix.momento.component.expandablebuttonmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * The button that opens its ExpandableButtonMenu. Its label comes from the layout (android:text).
 */
public class ExpandableMenuOverlay extends Button {
    private ExpandableButtonMenu buttonMenu;

    public ExpandableMenuOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttonMenu = new ExpandableButtonMenu(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonMenu.toggle();
            }
        });
    }

    /**
     * Only forwards the listener; the menu itself reacts to its buttons' clicks.
     */
    public void setOnMenuButtonClickListener(ExpandableButtonMenu.OnMenuButtonClick listener) {
        buttonMenu.setOnMenuButtonClickListener(listener);
    }

    public ExpandableButtonMenu getButtonMenu() {
        return buttonMenu;
    }
}
