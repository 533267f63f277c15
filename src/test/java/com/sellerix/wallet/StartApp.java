package com.sellerix.wallet;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (mvn test -Dtest=StartApp): the stand-in server, then the app from its launcher,
 * printing what each screen it reaches shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + AppRun.server().url());
        // Walks from screen to screen until AppRun.next() gives null; each screen gets two seconds
        // of wall-clock time before its texts are printed.
        for (Activity screen = AppRun.launch(); screen != null; screen = AppRun.next()) {
            long shown = System.currentTimeMillis() + 2000;
            AppRun.await(() -> System.currentTimeMillis() > shown);   // its network replies arrive
            System.out.println("== " + screen.getClass().getSimpleName() + ": " + AppRun.texts(screen));
        }
    }
}
