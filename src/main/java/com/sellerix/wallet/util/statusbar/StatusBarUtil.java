package com.sellerix.wallet.util.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBarUtil {

    /** dark: dark status bar icons (for a light bar); otherwise light icons. */
    public static void StatusBarLightMode(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
