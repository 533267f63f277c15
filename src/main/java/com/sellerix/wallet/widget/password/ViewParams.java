package com.sellerix.wallet.widget.password;

import android.view.View;

/**
 * What a dialog builder sets on one child view before the dialog's content exists.
 */
public class ViewParams {
    public CharSequence text;
    public View.OnClickListener clickListener;
    /**
     * Shown by default, so a builder that sets nothing leaves the view visible.
     */
    public int visibility = View.VISIBLE;
    public int image;
}
