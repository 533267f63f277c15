package com.sellerix.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellerix.wallet.stubserver.StubServer;
import com.sellerix.wallet.util.Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the app as Android would: the stand-in server, the manifest's launcher, the screens it starts. */
public final class AppRun {
    private static StubServer server;

    private AppRun() {
    }

    /**
     * Starts the local stand-in server once and points the app's hosts at it (the wallet.server setting). Each
     * Robolectric sandbox (a graphics mode of its own) holds its own server, so the setting is set again on each call.
     */
    public static synchronized StubServer server() throws Exception {
        // Port 0 lets the system pick a free port. The static field keeps one server per class
        // loader, so a test run starts it only once.
        if (server == null) server = StubServer.start(0);
        System.setProperty("wallet.server", server.url());
        return server;
    }

    /** Starts the activity the manifest names as the launcher. */
    public static Activity launch() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Creates, starts and resumes the activity the intent names. */
    public static Activity start(Intent intent) {
        try {
            // the host's clock restarts with each test: forget the last click, as a fresh start of the app does
            Field lastClick = Util.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            // Half of Long.MIN_VALUE rather than the minimum itself: any clock reading minus this
            // stays positive and far above a click interval, where the minimum would wrap around.
            lastClick.setLong(null, Long.MIN_VALUE / 2);
            // The intent must name its component. An implicit intent has none, and this line then
            // fails.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, post-create, resume and visible
            // before any test touches it.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next screen the app asked for, started; null when it asked for none. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric removes the intent from its queue when it is read, so each started screen is
        // handed out once.
        return intent == null ? null : start(intent);
    }

    /** Runs what is queued on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work (network, chain) and the main thread run until the condition holds (10 s at most). */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s limit. The main thread is idled before each check so
        // callbacks posted by background work have run.
        for (int i = 0; i < 200; i++) {
            idle();
            if (done.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** The texts a person sees on the screen. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden views, both INVISIBLE and GONE, are skipped with all their children, as a person
        // would not see them.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
