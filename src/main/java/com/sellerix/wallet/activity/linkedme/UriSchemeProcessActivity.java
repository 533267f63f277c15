/*
 * Relays an incoming link to the app's launch activity with the same data and flags, and closes
 * itself on resume when its task was brought to the front.
 */
package com.sellerix.wallet.activity.linkedme;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.microquation.linkedme.android.LinkedME;

public class UriSchemeProcessActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getPackageManager()
                .getLaunchIntentForPackage(getPackageName());
        // The assert does not run on Android by default, so a null launch intent would throw at
        // setFlags.
        assert i != null;
        i.setFlags(getIntent().getFlags());
        i.setData(getIntent().getData());
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the task was brought to front, let LinkedME handle the link right away and close
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) !=
                0) {
            LinkedME.getInstance().setImmediate(true);
        }
        // Same flag test as above; when it is set the link is handed over and this relay closes.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) !=
                0) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so the next onResume tests the flags of the latest link rather
        // than the first.
        setIntent(intent);
    }
}
