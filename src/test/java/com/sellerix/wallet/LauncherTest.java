package com.sellerix.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sellerix.wallet.activity.common.GoPwdActivity;
import com.sellerix.wallet.activity.common.MainActivity;
import com.sellerix.wallet.activity.common.SplashActivity;
import com.sellerix.wallet.util.BCryptUtil;
import com.sellerix.wallet.util.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherOpensTheMainTabsWithoutAPin() throws Exception {
        AppRun.server();
        Activity splash = AppRun.launch();
        assertEquals(SplashActivity.class, splash.getClass());
        assertTrue(SplashActivity.screenHeight > 0);
        assertEquals(MainActivity.class, AppRun.next().getClass());
    }

    @Test
    public void launcherOpensTheUnlockScreenWhenAPinIsSet() throws Exception {
        AppRun.server();
        Config.setWalletPwd(BCryptUtil.hashpw("123456", BCryptUtil.gensalt(4)));
        AppRun.launch();
        assertEquals(GoPwdActivity.class, AppRun.next().getClass());
    }
}
