/*
 * Builds a four-by-three grid of TextView keys in code and forwards taps to one
 * KeyboardClickListener. Digit keys pass their own text, and the delete key calls onDeletePressed.
 */
package com.sellerix.wallet.widget.password;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Numeric keypad for entering a PIN inside a dialog: digits 1-9, 0 and a delete key.
 */
public class CustomerKeyboard extends LinearLayout {

    private static final String DELETE = "\u232B";
    /**
     * Read in rows of three: 1-2-3, 4-5-6, 7-8-9, then a blank cell, 0 and delete. The empty
     * string is a spacer that gets no click handler.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};

    private KeyboardClickListener listener;

    public CustomerKeyboard(Context context) {
        this(context, null);
    }

    public CustomerKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int keyHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics());
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // Every index divisible by three starts a new row, so keys 0, 3, 6 and 9 open rows and
            // the twelve keys make four rows, each 52dp high.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, keyHeight));
            }
            TextView key = new TextView(context);
            key.setText(KEYS[i]);
            key.setGravity(Gravity.CENTER);
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            if (!KEYS[i].isEmpty()) {
                final String value = KEYS[i];
                key.setOnClickListener(v -> onKey(value));
            }
            // A width of 0 with weight 1 splits each row into three equal columns.
            row.addView(key, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void onKey(String value) {
        // While no listener is set, taps are ignored.
        if (listener == null) return;
        if (DELETE.equals(value)) {
            listener.onDeletePressed();
        } else {
            listener.onKeyPressed(value);
        }
    }

    public void setOnCustomerKeyboardClickListener(KeyboardClickListener listener) {
        this.listener = listener;
    }

    public interface KeyboardClickListener {
        void onKeyPressed(String value);

        void onDeletePressed();
    }
}
