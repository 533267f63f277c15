/*
 * A plain View that works as a text editor. It asks for the soft keyboard on touch, opens a
 * numeric input connection, and turns digit, delete and enter key events into a six-character
 * buffer. The code is held in the StringBuilder. Each change redraws the cells and notifies the
 * PasswordListener, and enter hides the keyboard and reports whether all six digits are in.
 */
package com.sellerix.wallet.widget.registerpassword;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

/**
 * Six-cell code entry (PIN or SMS code) typed on the soft number keyboard; each entered digit shows as a dot.
 */
public class PasswordView extends View {

    private static final int LENGTH = 6;

    private final StringBuilder password = new StringBuilder();
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PasswordListener listener;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view needs focus in touch mode so that requestFocus succeeds and key events from the
        // input method reach it.
        setFocusableInTouchMode(true);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(2);
        boxPaint.setColor(Color.GRAY);
        dotPaint.setColor(Color.BLACK);
    }

    public void setPasswordListener(PasswordListener listener) {
        this.listener = listener;
    }

    public String getPassword() {
        return password.toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            requestFocus();
            inputMethodManager().showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
        // Returning true claims the whole gesture; the keyboard is requested again on each press
        // down.
        return true;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Tells the input method framework that this view accepts text, so it can be a target for
        // the soft keyboard.
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        // With fullEditor false, BaseInputConnection turns committed characters into key events,
        // which then reach onKeyDown below.
        return new BaseInputConnection(this, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            if (password.length() < LENGTH) {
                // Maps a key code to its digit: KEYCODE_7 minus KEYCODE_0 is 7, which gives the
                // char '7'.
                password.append((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
                changed();
                // Fires only on the digit that brings the length to six, since further digits are
                // ignored above.
                if (password.length() == LENGTH && listener != null) listener.onPasswordComplete();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
                changed();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            inputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
            // On Done the current code is reported even when it is short, with isComplete false in
            // that case.
            if (listener != null) listener.onPasswordStatus(getPassword(), password.length() == LENGTH);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void changed() {
        invalidate();
        if (listener != null) listener.onPasswordChanged(getPassword());
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) LENGTH;
        float gap = cell / 8;
        for (int i = 0; i < LENGTH; i++) {
            canvas.drawRect(i * cell + gap, 1, (i + 1) * cell - gap, getHeight() - 1, boxPaint);
            if (i < password.length()) {
                canvas.drawCircle(i * cell + cell / 2, getHeight() / 2f, Math.min(cell, getHeight()) / 8, dotPaint);
            }
        }
    }

    public interface PasswordListener {
        void onPasswordChanged(String password);

        void onPasswordComplete();

        void onPasswordStatus(String password, boolean isComplete);
    }
}
