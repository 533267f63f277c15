/*
 * A dialog with the given theme that shows the layout resource passed to its constructor. The
 * layout is set in onCreate, so its views exist only once the dialog has been created or first
 * shown.
 */
package com.sellerix.wallet.widget.layoutdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class LayoutDialog extends Dialog{

    private int layoutRes;
    private Context context;

    public LayoutDialog(Context context,int theme,int layoutRes)
    {
        super(context, theme);
        this.context = context;
        this.layoutRes = layoutRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
    }
}
