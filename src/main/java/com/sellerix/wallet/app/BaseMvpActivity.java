package com.sellerix.wallet.app;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.sellerix.wallet.util.LocaleUtil;

/** The app's screens: shown in the language chosen in "me", with short toasts. */
public class BaseMvpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeAppLanguage();
    }

    /** Applies the user's language to this screen's resources. */
    protected void changeAppLanguage() {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(LocaleUtil.getUserLocale(this));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** Toasts from any thread. */
    public void toastShow(String msg) {
        runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
    }

    public void toastShow(int resId) {
        toastShow(getString(resId));
    }
}
