/*
 * The view keeps three pieces of state: a progress clamped to 0–100, whether progress has started,
 * and whether it is complete. `setProgress`, `showComplete` and `reset` change that state and call
 * `invalidate()`, so `onDraw` repaints from it. `onDraw` paints a grey rounded track across the
 * full width, then a blue bar over it, then centred text chosen from the state.
 */
package com.sellerix.wallet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.sellerix.wallet.R;

/**
 * Download button that fills up with the progress (0-100) and shows it as a percentage;
 * reads "download" before it starts and "install" once {@link #showComplete()} is called.
 */
public class CustomProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;
    private boolean started;
    private boolean complete;

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        fillPaint.setColor(0xFF2F80ED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
    }

    public void setProgress(float progress) {
        // Out-of-range values are clamped, so `setProgress(130)` stores 100 and `setProgress(-5)`
        // stores 0; any call also marks the bar as started.
        this.progress = Math.max(0, Math.min(100, progress));
        started = true;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void showComplete() {
        progress = 100;
        complete = true;
        invalidate();
    }

    public void reset() {
        progress = 0;
        started = false;
        complete = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // The fill spans the whole width before the first `setProgress` call, so the unstarted
        // button is fully blue. Once started, a 400 px wide view at progress 25 fills 0 to 100 px.
        rect.right = getWidth() * (started ? progress / 100f : 1f);
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        // The cast truncates, so 99.9 shows as "99%". `complete` is checked first, so "install"
        // wins over the percentage.
        String text = complete ? getContext().getString(R.string.widget_progress_done)
                : started ? (int) progress + "%" : getContext().getString(R.string.widget_progress_start);
        // `ascent()` is negative, so subtracting half of `descent + ascent` moves the baseline
        // down by half the text height and centres the glyphs vertically.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
