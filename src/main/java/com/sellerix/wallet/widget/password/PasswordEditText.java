/*
 * An EditText that takes digits only through addDigit and deleteLast, because it is not focusable,
 * and draws only its six cells and dots. addDigit stops at six characters and calls the listener
 * on the digit that fills the last cell.
 */
package com.sellerix.wallet.widget.password;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Six-box PIN field filled from {@link CustomerKeyboard}: draws a dot per digit and reports the PIN once it is full.
 */
public class PasswordEditText extends AppCompatEditText {

    private static final int LENGTH = 6;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PasswordFullListener listener;

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setCursorVisible(false);
        setBackground(null);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setColor(Color.LTGRAY);
        boxPaint.setStrokeWidth(2);
        dotPaint.setColor(Color.BLACK);
    }

    public void addDigit(String digit) {
        // Digits past the sixth are dropped. Deleting and retyping the last digit fills the field
        // again and fires the listener again.
        if (length() >= LENGTH) return;
        append(digit);
        if (length() == LENGTH && listener != null) {
            listener.onPasswordFull(getText().toString());
        }
    }

    public void deleteLast() {
        if (length() > 0) {
            getText().delete(length() - 1, length());
        }
    }

    public void setOnPasswordFullListener(PasswordFullListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each cell is a sixth of the width. A 300-pixel view gives 50-pixel cells, dividers at 50
        // through 250, and dots centred at 25, 75 and so on, with radius min(cell, height)/8.
        float cell = getWidth() / (float) LENGTH;
        float cy = getHeight() / 2f;
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, boxPaint);
        for (int i = 0; i < LENGTH; i++) {
            if (i > 0) canvas.drawLine(i * cell, 0, i * cell, getHeight(), boxPaint);
            if (i < length()) canvas.drawCircle(i * cell + cell / 2, cy, Math.min(cell, getHeight()) / 8, dotPaint);
        }
    }

    public interface PasswordFullListener {
        void onPasswordFull(String password);
    }
}
