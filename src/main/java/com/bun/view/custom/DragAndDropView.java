package com.bun.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The word area of the phrase-verify screen (DragAndDropBinding). */
public class DragAndDropView extends LinearLayout {
    public DragAndDropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
