package com.sellerix.wallet.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/** Breaks the references the system keeps to a finished activity, so that it can be collected. */
public class MemoryUtil {

    /** The input method manager keeps the last focused views of the activity. */
    public static void fixInputMethodManagerLeak(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object view = field.get(imm);
                if (view instanceof View && ((View) view).getContext() == context) field.set(imm, null);
            } catch (Throwable ignored) {
                // the field is not there on this system
            }
        }
    }

    /** Hides the keyboard and lets go of the window focus the input method manager holds. */
    public static void releaseInputMethodManagerFocus(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View decor = activity.getWindow().getDecorView();
        imm.hideSoftInputFromWindow(decor.getWindowToken(), 0);
        decor.clearFocus();
        fixInputMethodManagerLeak(activity);
    }

    /** EMUI's gesture boost manager keeps the first activity that used it. */
    public static void fixLeak(Context context) {
        try {
            Class<?> cls = Class.forName("android.gestureboost.GestureBoostManager");
            Field instance = cls.getDeclaredField("sGestureBoostManager");
            instance.setAccessible(true);
            Object manager = instance.get(null);
            Field field = cls.getDeclaredField("mContext");
            field.setAccessible(true);
            if (manager != null && field.get(manager) == context) field.set(manager, null);
        } catch (Throwable ignored) {
            // not an EMUI system
        }
    }
}
