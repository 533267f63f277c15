package com.sellerix.wallet.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/** The app language the user chose in "me" (Config), applied to the resources. */
public class LocaleUtil {

    public static final Locale LOCALE_ENGLISH = Locale.ENGLISH;
    public static final Locale LOCALE_CHINESE = Locale.SIMPLIFIED_CHINESE;
    public static final Locale LOCALE_JAPANESE = Locale.JAPANESE;

    /** The chosen locale, or the system's when none was chosen. */
    public static Locale getUserLocale(Context context) {
        String tag = Config.getLanguage();
        return tag.isEmpty() ? context.getResources().getConfiguration().locale : Locale.forLanguageTag(tag);
    }

    /** The chosen language code ("en", "zh", "ja"), as the servers take it. */
    public static String getUserLocaleString(Context context) {
        return getUserLocale(context).getLanguage();
    }

    public static boolean needUpdateLocale(Context context, Locale locale) {
        return !locale.equals(getUserLocale(context));
    }

    /** Stores the choice and applies it to the context's and the application's resources. */
    public static void updateLocale(Context context, Locale locale) {
        Config.setLanguage(locale.toLanguageTag());
        apply(context.getResources(), locale);
        apply(context.getApplicationContext().getResources(), locale);
    }

    private static void apply(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
