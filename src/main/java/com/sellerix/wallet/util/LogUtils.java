/*
 * One shared logger that writes every message to the Android log under a single fixed tag, at the
 * level its method names.
 */
package com.sellerix.wallet.util;

import android.util.Log;

/** The app's log, under one tag. */
public class LogUtils {

    private static final String TAG = "SelleRix";
    private static final LogUtils instance = new LogUtils();

    public static LogUtils getInstance() {
        return instance;
    }

    public void i(Object msg) {
        // String.valueOf turns any object, null included, into loggable text.
        Log.i(TAG, String.valueOf(msg));
    }

    public void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public void w(Object msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
