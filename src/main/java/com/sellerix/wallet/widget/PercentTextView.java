package com.sellerix.wallet.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The text view of the list-end footers (callers set its typeface).
 */
public class PercentTextView extends AppCompatTextView {

    public PercentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
