/*
 * Small helpers for screens: pixel sizes, the keyboard, a main-thread check, the app version and
 * manifest meta-data, cache size and clearing, and a double-click guard. lastClickTime is the only
 * state, and every caller of isFastDoubleClick shares it.
 */
package com.sellerix.wallet.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.sellerix.wallet.app.BaseApplication;

import java.io.File;
import java.math.BigDecimal;

public class Util {

    /**
     * Elapsed realtime of the last click, 0 until the first one; clicks on different buttons all
     * count against this one value.
     */
    private static long lastClickTime;

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 is
        // 27.5, plus 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void closeKeyboard(View view) {
        KeyboardUtil.hideKeyboard(view);
    }

    public static boolean isInMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** The installed version name, "" when it has none. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * How much newer version newer is than current: 0 not newer, 1 newer only in its last part (a minor
     * update), 2 newer in an earlier part (a major update).
     */
    public static int compareVersion(String current, String newer) {
        if (newer == null || newer.isEmpty()) return 0;
        String[] a = current.split("\\.");
        String[] b = newer.split("\\.");
        // The shorter version is padded with zeros, so "1.2" and "1.2.0" compare equal.
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            // The first part that differs decides. "1.2.3" to "1.2.4" differs at i=2, the last of
            // n=3, giving 1; "1.2.3" to "1.3.0" differs at i=1, giving 2; a lower part gives 0.
            if (x != y) return y < x ? 0 : i == n - 1 ? 1 : 2;
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            // A part that is not a number, such as "beta", counts as 0.
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A meta-data value of the application's manifest entry, or null. */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Size of the app's caches, such as "12.50KB"; "0K" below one kilobyte. */
    public static String getTotalCacheSize(Context context) {
        // folderSize gives 0 for a missing external cache dir, so the total still works without
        // external storage.
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        double kb = size / 1024.0;
        // Steps are 1024: 12800 bytes is 12.5 KB, shown as "12.50KB".
        if (kb < 1) return "0K";
        if (kb < 1024) return format(kb) + "KB";
        double mb = kb / 1024;
        if (mb < 1024) return format(mb) + "MB";
        return format(mb / 1024) + "GB";
    }

    private static String format(double value) {
        // The scale is fixed at two places with HALF_UP, and toPlainString keeps the trailing
        // zero, as in "12.50".
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        // listFiles returns null for a folder that cannot be read, which then counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += folderSize(child);
        }
        return size;
    }

    public static void clearAllCache(Context context) {
        // Only the contents are deleted; the cache folders themselves stay.
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) RecursionDeleteFile(child);
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void RecursionDeleteFile(File file) {
        // A folder is emptied first because File.delete fails on a folder that is not empty; for a
        // plain file, listFiles is null and nothing happens here.
        deleteChildren(file);
        file.delete();
    }

    /** True for a second click within half a second of the last one. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 500;
        // The time is updated even on a fast click, so clicks 400 ms apart keep returning true.
        lastClickTime = now;
        return fast;
    }
}
