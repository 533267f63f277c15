/*
 * One shared instance turns a title and message into a short Toast. It posts the Toast to the main
 * looper, so callers on any thread can use it.
 */
package com.sellerix.wallet.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short message over any screen; callers pass the application context, from any thread.
 */
public class DialogHelper {

    private static final DialogHelper INSTANCE = new DialogHelper();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DialogHelper getInstance() {
        return INSTANCE;
    }

    public void show(final Context context, final String title, final String message) {
        // A null title shows the message alone; otherwise the title becomes the first line and the
        // message the second.
        final String text = title == null ? message : title + "\n" + message;
        mainHandler.post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }

    public void show(Context context, String title, int messageRes) {
        show(context, title, context.getString(messageRes));
    }
}
