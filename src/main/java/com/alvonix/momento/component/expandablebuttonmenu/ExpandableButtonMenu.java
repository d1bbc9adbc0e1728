/*
 * Builds its content in code as a centred horizontal row of three buttons, and the dialog itself
 * is the click listener of all three. onClick tells the buttons apart by comparing them with the
 * two stored ones, so any other view that reaches it counts as the third. The listener is set
 * through a package-private setter and must be in place before the first tap, because onClick
 * calls it directly.
 */
package com.alvonix.momento.component.expandablebuttonmenu;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The three buttons an ExpandableMenuOverlay opens, in a plain Dialog: Timeline (LEFT), Lapor (MID)
 * and Leaderboard (RIGHT). A tap reports its MenuButton to the listener; toggle() opens and closes
 * the menu.
 */
public class ExpandableButtonMenu extends Dialog implements View.OnClickListener {

    public enum MenuButton {
        LEFT, MID, RIGHT
    }

    private Button leftButton, midButton;
    private OnMenuButtonClick listener;

    public ExpandableButtonMenu(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView; here it removes the dialog's title
        // bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        leftButton = addButton(layout, "Timeline");
        midButton = addButton(layout, "Lapor");
        // The third button needs no field, because onClick treats any view other than the first
        // two as RIGHT.
        addButton(layout, "Leaderboard");
        setContentView(layout);
    }

    private Button addButton(LinearLayout layout, String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(this);
        layout.addView(button);
        return button;
    }

    /**
     * Package-private, so only classes in this package can attach the listener.
     */
    void setOnMenuButtonClickListener(OnMenuButtonClick listener) {
        this.listener = listener;
    }

    public void toggle() {
        // Each call flips whether the menu is showing, so two calls in a row leave it as it was.
        if (isShowing()) {
            dismiss();
        } else {
            show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            listener.onClick(MenuButton.LEFT);
        } else if (v == midButton) {
            listener.onClick(MenuButton.MID);
        } else {
            listener.onClick(MenuButton.RIGHT);
        }
    }

    public interface OnMenuButtonClick {
        void onClick(MenuButton action);
    }
}
