/*
 * Robolectric tests of where the launcher goes, and of whether the visual resources render as
 * distinct. Without a PIN the splash screen leads to the main tabs; with a bcrypt PIN hash in
 * Config it leads to the unlock screen. The last test uses native graphics to read tab text
 * colours, the coin page's footer typeface and the solid colours of the icon drawables.
 */
package com.sellerix.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.sellerix.wallet.activity.common.GoPwdActivity;
import com.sellerix.wallet.activity.common.MainActivity;
import com.sellerix.wallet.activity.common.SplashActivity;
import com.sellerix.wallet.activity.wallet.eth.Activity_currencyinfo;
import com.sellerix.wallet.util.BCryptUtil;
import com.sellerix.wallet.util.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherOpensTheMainTabsWithoutAPin() throws Exception {
        AppRun.server();
        Activity splash = AppRun.launch();
        assertEquals(SplashActivity.class, splash.getClass());
        // The splash screen records the screen height while it starts, so it must be positive by
        // now.
        assertTrue(SplashActivity.screenHeight > 0);
        assertEquals(MainActivity.class, AppRun.next().getClass());
    }

    @Test
    public void launcherOpensTheUnlockScreenWhenAPinIsSet() throws Exception {
        AppRun.server();
        // A stored PIN hash is what sends the launcher to GoPwdActivity. Cost 4 keeps hashing
        // quick in the test.
        Config.setWalletPwd(BCryptUtil.hashpw("123456", BCryptUtil.gensalt(4)));
        AppRun.launch();
        assertEquals(GoPwdActivity.class, AppRun.next().getClass());
    }

    /** The stand-in art shows: the open tab is marked, the coin page's footer has its own font, the icons differ. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theOpenTabTheFooterFontAndTheIconsShow() throws Exception {
        AppRun.server();
        AppRun.launch();
        Activity main = AppRun.next();
        main.findViewById(R.id.tabMe).performClick();
        // Once the me tab is open, its text colour must differ from the wallet tab's.
        assertNotEquals(((TextView) main.findViewById(R.id.tabWallet)).getCurrentTextColor(),
                ((TextView) main.findViewById(R.id.tabMe)).getCurrentTextColor());

        // "type" and "num" extras open the ETH coin page. The footer view appears later, so the
        // test waits for it before reading its typeface.
        Activity coin = AppRun.start(new Intent(main, Activity_currencyinfo.class).putExtra("type", "ETH").putExtra("num", "0"));
        assertTrue(AppRun.await(() -> coin.findViewById(R.id.tv_text_end) != null));
        assertNotSame(Typeface.DEFAULT, ((TextView) coin.findViewById(R.id.tv_text_end)).getTypeface());

        int[] icons = {R.mipmap.ic_launcher, R.mipmap.wallet_icon, R.mipmap.icon_arrow_me, R.mipmap.icon_wallet_send,
                R.mipmap.icon_wallet_receive, R.mipmap.img_send_currency, R.mipmap.img_rece_currency,
                R.mipmap.icon_iex_eth, R.mipmap.icon_iex_btc, R.mipmap.img_btc};
        Set<Integer> colours = new HashSet<>();
        // Each icon must be a GradientDrawable, or the cast fails. Its solid colour goes into a
        // set, so equal sizes mean no two icons share a colour.
        for (int icon : icons) colours.add(((GradientDrawable) main.getDrawable(icon)).getColor().getDefaultColor());
        assertEquals(icons.length, colours.size());
    }
}
