package com.sellerix.wallet.activity.wallet.eth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the camera QR-code scanner (a device this host has not got): the text the camera would read
 * is typed into the field, and "OK" hands it back under the "result" extra, as the scanner does.
 */
public class MipcaActivityCapture extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText scanned = new EditText(this);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("result", scanned.getText().toString()));
            finish();
        });
        layout.addView(scanned);
        layout.addView(ok);
        setContentView(layout);
    }
}
