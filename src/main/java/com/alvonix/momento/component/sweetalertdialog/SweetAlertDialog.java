/*
 * Builds an alert dialog entirely in code: a vertical layout holding the title, the message, and a
 * row with the cancel and confirm buttons. Setters return the dialog, so calls can be chained
 * before show(). The dialog is itself the click listener for both buttons and sends each click to
 * the listener stored for that button.
 */
package com.alvonix.momento.component.sweetalertdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An alert, a plain Dialog, with a title, a text, a confirm button and, when asked for, a cancel
 * button. The type colours the
 * title. Confirm with no listener dismisses the dialog.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
    /**
     * Type values for the constructor; any other value leaves the title in the default text
     * colour.
     */
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;

    private TextView titleText;
    private TextView contentText;
    private Button confirmButton;
    private Button cancelButton;
    private OnSweetClickListener confirmClickListener;
    private OnSweetClickListener cancelClickListener;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        // Must come before setContentView, because window features are fixed once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16 density-independent pixels to pixels: 32 at density 2.0, and 21 at 1.33
        // because the cast drops the fraction.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);

        titleText = new TextView(context);
        titleText.setTextSize(20);
        titleText.setGravity(Gravity.CENTER);
        if (alertType == ERROR_TYPE) {
            titleText.setTextColor(Color.rgb(0xF2, 0x74, 0x74));
        } else if (alertType == SUCCESS_TYPE) {
            titleText.setTextColor(Color.rgb(0xA5, 0xDC, 0x86));
        } else if (alertType == WARNING_TYPE) {
            titleText.setTextColor(Color.rgb(0xF8, 0xBB, 0x86));
        }
        layout.addView(titleText);

        contentText = new TextView(context);
        contentText.setGravity(Gravity.CENTER);
        contentText.setPadding(0, padding, 0, padding);
        layout.addView(contentText);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        cancelButton = new Button(context);
        // Hidden until showCancelButton(true) is called. GONE keeps it from taking space, so the
        // confirm button is centred on its own.
        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(this);
        buttons.addView(cancelButton);
        // Added after the cancel button, so when both are shown, confirm is on the right.
        confirmButton = new Button(context);
        confirmButton.setOnClickListener(this);
        buttons.addView(confirmButton);
        layout.addView(buttons);

        setContentView(layout);
    }

    /**
     * The text setters only change the views, so they can be called before or after show().
     */
    public SweetAlertDialog setTitleText(String text) {
        titleText.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentText.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean isShow) {
        cancelButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * A listener set here replaces the default dismiss on confirm, so it must close the dialog
     * itself, for example with dismissWithAnimation().
     */
    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    /**
     * Calls dismiss() and nothing else.
     */
    public void dismissWithAnimation() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Any click that is not from the confirm button is treated as cancel, since only these two
        // buttons have this listener.
        if (v == confirmButton) {
            if (confirmClickListener != null) {
                confirmClickListener.onClick(this);
            } else {
                dismiss();
            }
        } else {
            cancelClickListener.onClick(this);
        }
    }

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }
}
