package com.bun.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/** The star rating of the rate-app dialog (RateAppBinding). */
public class StarRatingView extends RatingBar {
    public StarRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
