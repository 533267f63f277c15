/*
 * Draws a thin horizontal bar, 5 pixels tall, whose length is a percentage of the view's width,
 * painted with a fixed green gradient. setProgress stores the percentage and asks for a redraw,
 * and onDraw scales the width by it.
 */
package com.sellerix.wallet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.sellerix.wallet.R;

public class GradientProgressView extends View {

    private int progress = 1;
    private Paint paint;
    private static final int[] GRADIENT_COLORS = new int[] {
            0xFF7AD237, 0xFF8AC14A, 0x35B056
    };

    public GradientProgressView(Context context) {
        this(context, null);
    }

    public GradientProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }


    private void initPaint(Context context) {
        // The gradient runs from x = 0 to x = 100 with stops at 0, .5 and 1, and mirrors beyond
        // that. On a wider view the colours bounce back and forth rather than stretching.
        LinearGradient linearGradient = new LinearGradient(0f, 0f, 100f, 5f, GRADIENT_COLORS, new float[]{0,.5f,1}, Shader.TileMode.MIRROR);
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // While a shader is set, the paint takes its colours from the shader, so this solid colour
        // does not show.
        paint.setColor(context.getResources().getColor(R.color.text_red));
        paint.setShader(linearGradient);
    }

    public void setProgress(int value){
        progress = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer math: a width of 300 at progress 40 gives 300 * 40 / 100 = 120 pixels. Nothing
        // clamps the value, so progress above 100 reaches past the view's width.
        canvas.drawRect(0, 0, getWidth() * progress / 100, 5, paint);
    }
}
