/*
 * A dialog with the dialog_touch_id layout, whose views are looked up in onCreate when the dialog
 * is first created or shown. Outside touches do not close it. A tap on the password text view
 * dismisses it.
 */
package com.sellerix.wallet.widget.touchid;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellerix.wallet.R;

public class TouchIdDialog extends Dialog implements View.OnClickListener{
    private Context context;

    private TextView passwordText;
    private ImageView touchIcon;

    public TouchIdDialog(Context context,int theme)
    {
        super(context, theme);
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_touch_id);
        initViews();
    }

    private void initViews(){
        setCanceledOnTouchOutside(false);
        passwordText = (TextView) findViewById(R.id.touch_id_password_tv);
        // The dialog itself is the click handler; onClick dismisses only for the password text
        // view's id.
        passwordText.setOnClickListener(this);
        touchIcon = (ImageView) findViewById(R.id.ic_touch_id);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.touch_id_password_tv){
            dismiss();
        }
    }
}
