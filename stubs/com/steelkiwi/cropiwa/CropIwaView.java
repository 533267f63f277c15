// Stand-in for com.steelkiwi.cropiwa.CropIwaView (the CropIwa image-crop library, not served by any registry here):
// only the type CropImageBinding casts its crop_image_view to, inflatable from a layout.
package com.steelkiwi.cropiwa;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CropIwaView extends FrameLayout {
    public CropIwaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
