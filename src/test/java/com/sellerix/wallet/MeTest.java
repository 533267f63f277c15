/*
 * Robolectric tests of the me-tab features, each starting from the app's stub server. Config is
 * the state they share: tests set wallet address, token or version before launching and read
 * chain, language or flags afterwards. The server is used to read back submitted data and issued
 * codes. PHONES supplies unique phone numbers and dapp URLs, so each test registers a new account.
 * The helpers drive the screens: meTab launches to the me tab, pick taps a row of a bottom dialog,
 * resumed finds the recreated MainActivity, and signIn registers and logs in through the API.
 */
package com.sellerix.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.gson.JsonObject;
import com.sellerix.wallet.activity.common.LandingActivity;
import com.sellerix.wallet.activity.common.MainActivity;
import com.sellerix.wallet.activity.common.UpdateVersionActivity;
import com.sellerix.wallet.activity.me.AboutActivity;
import com.sellerix.wallet.activity.me.FeedbackActivity;
import com.sellerix.wallet.activity.me.KycActivity;
import com.sellerix.wallet.activity.me.SetActivity;
import com.sellerix.wallet.activity.me.SubmitApp2Activity;
import com.sellerix.wallet.activity.me.SubmitAppActivity;
import com.sellerix.wallet.activity.test.Activity_test;
import com.sellerix.wallet.activity.wallet.eth.CommonWebViewActivity;
import com.sellerix.wallet.model.entry.LoginModel;
import com.sellerix.wallet.model.entry.User;
import com.sellerix.wallet.network.api.AppApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.stubserver.StubServer;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.TimerUtils;
import com.sellerix.wallet.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The "me" jobs: network and language, settings and cache, about, app update, feedback, dapp submission, KYC. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    /**
     * Seeded from the clock: 17,000,000,000 plus a remainder below 900,000,000 gives an
     * eleven-digit value. incrementAndGet then hands out a different number on each call, and the
     * starting number differs between runs.
     */
    private static final AtomicLong PHONES = new AtomicLong(17_000_000_000L + System.currentTimeMillis() % 900_000_000L);
    private static final String ADDRESS = "0x9858effd232b4033e47d90003d41ec34ecaeda94";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Kept so tests can read back the captcha and SMS codes it issued and the dapps it
        // received.
        server = AppRun.server();
    }

    @Test
    public void switchesNetworkAndLanguageFromTheMeTab() throws Exception {
        Config.setWalletAddress(ADDRESS);
        Activity main = meTab();
        main.findViewById(R.id.network).performClick();
        // Row 3 of the network dialog is Kovan. Switching recreates the main tabs, so the old
        // activity is destroyed and a new one is resumed.
        pick(3);
        assertEquals(Config.kovanId, Config.getChainId());
        assertEquals(Config.kovanUrl, Config.getChainUrl());
        Activity shown = resumed();
        assertTrue(main != shown && main.isDestroyed());
        assertEquals("Kovan", ((TextView) shown.findViewById(R.id.net)).getText().toString());

        shown.findViewById(R.id.tabMe).performClick();
        shown.findViewById(R.id.language).performClick();
        // Row 1 is the Chinese locale. The tabs are recreated again, and the me tab shows its
        // Chinese label. Row 0 restores English.
        pick(1);
        assertEquals("zh-CN", Config.getLanguage());
        Activity relabelled = resumed();
        assertTrue(relabelled != shown && shown.isDestroyed());
        assertEquals("\u6211\u7684", ((TextView) relabelled.findViewById(R.id.tabMe)).getText().toString());
        relabelled.findViewById(R.id.tabMe).performClick();
        relabelled.findViewById(R.id.language).performClick();
        pick(0);
        assertEquals("Me", ((TextView) resumed().findViewById(R.id.tabMe)).getText().toString());
    }

    @Test
    public void profileCardOpensTheRankingPageOverHttps() throws Exception {
        Config.setWalletAddress(ADDRESS);
        Config.setLogintoken("token-1");
        Activity main = meTab();
        while (shadowOf(app()).getNextStartedActivity() != null) ;
        main.findViewById(R.id.myProfileCard).performClick();
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The ranking page URL is the https base with the wallet address appended as its query.
        assertEquals("https://wallet.example/server/RankingList/rankingDetail.html?" + ADDRESS, page.getStringExtra("address"));
    }

    @Test
    public void freshInstallIsOnMainnetWithoutWalletOrPin() throws Exception {
        assertEquals(Config.mainnetId, Config.getChainId());
        assertEquals(Config.mainnetUrl, Config.getChainUrl());
        assertEquals("", Config.getWalletPwd());
        Activity main = meTab();
        assertTrue(AppRun.texts(main).containsAll(Arrays.asList("No Wallet", "Mainnet")));
        // With no wallet, tapping the network row shows the caution dialog instead of the picker.
        // Confirming it goes to LandingActivity, and the chain stays Mainnet.
        main.findViewById(R.id.network).performClick();
        AppRun.idle();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning instanceof AlertDialog && warning.isShowing());
        assertEquals(main.getString(R.string.caution_content), shadowOf((AlertDialog) warning).getMessage().toString());
        ((AlertDialog) warning).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LandingActivity.class, AppRun.next().getClass());
        assertEquals("Mainnet", Config.getChainName());
    }

    @Test
    public void versionComparisonDecidesTheUpdatePrompt() {
        // Results by case: 0 when the versions are equal, when the current one is newer, or when
        // the other is empty. 1 when only the last part is higher. 2 when an earlier part is
        // higher. "1.10.0" against "1.9.9" gives 0, so parts compare as numbers, not strings.
        assertEquals(0, Util.compareVersion("1.2.0", "1.2.0"));
        assertEquals(0, Util.compareVersion("1.10.0", "1.9.9"));
        assertEquals(0, Util.compareVersion("1.2.0", ""));
        assertEquals(1, Util.compareVersion("1.2.0", "1.2.1"));
        assertEquals(2, Util.compareVersion("1.2.9", "1.3.0"));
        assertEquals(2, Util.compareVersion("1.9", "2.0"));
    }

    @Test
    public void settingsShowTheNewVersionClearTheCacheAndOpenAbout() throws Exception {
        // A newer version, a cache file and a saved file in Config.filePath give the settings
        // screen something to show and clear.
        Config.setNewVersion("99.0.0");
        File cached = new File(app().getCacheDir(), "page.bin");
        Files.write(cached.toPath(), new byte[4096]);
        File saved = new File(Config.filePath, "shot.png");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), new byte[10]);

        Activity main = meTab();
        main.findViewById(R.id.set).performClick();
        Activity set = AppRun.next();
        assertEquals(SetActivity.class, set.getClass());
        TextView version = set.findViewById(R.id.tv_version);
        assertEquals(set.getString(R.string.newest) + set.getString(R.string.aboutVersion, "99.0.0"), version.getText().toString());
        assertTrue(set.findViewById(R.id.version).isEnabled());
        TextView cache = set.findViewById(R.id.tv_cache);
        assertEquals(View.VISIBLE, cache.getVisibility());
        set.findViewById(R.id.clear).performClick();
        assertEquals(View.GONE, cache.getVisibility());
        // Clearing deletes both the app cache and the saved-files folder and hides the size label.
        assertFalse(cached.exists() || saved.exists());

        set.findViewById(R.id.about).performClick();
        Activity about = AppRun.next();
        assertEquals(AboutActivity.class, about.getClass());
        assertTrue(AppRun.texts(about).contains(about.getString(R.string.aboutVersion, Util.getVersionName(app()))));
        // testFlag is static, so it is reset in finally. With it set, tapping the version opens
        // the debug screen.
        Config.testFlag = true;
        try {
            about.findViewById(R.id.version).performClick();
            Activity debug = AppRun.next();
            assertEquals(Activity_test.class, debug.getClass());
            assertTrue(AppRun.texts(debug).toString().contains("chain: Mainnet (1)"));
        } finally {
            Config.testFlag = false;
        }
    }

    @Test
    public void updatePromptDownloadsThePackageForTheInstaller() throws Exception {
        // Unlike meTab, this launch does not record today's version time, so the update prompt is
        // started after the main tabs.
        AppRun.launch();
        assertEquals(MainActivity.class, AppRun.next().getClass());
        // The prompt is started asynchronously, so the test polls for it.
        Intent prompt = awaitStarted();
        assertEquals(UpdateVersionActivity.class.getName(), prompt.getComponent().getClassName());
        Activity later = AppRun.start(prompt);
        assertTrue(AppRun.texts(later).toString().contains("Version: " + Config.getNewVersion()));
        later.findViewById(R.id.update_late).performClick();
        assertTrue(later.isFinishing());
        // "Later" closes the prompt and clears the update-now flag.
        assertFalse(Config.getNewVersionNow());

        // The download needs external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity update = AppRun.start(prompt);
        update.findViewById(R.id.roundBar).performClick();
        Intent installer = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("com.sellerix.wallet.fileprovider", installer.getData().getAuthority());
        // The downloaded package is a zip whose manifest names the offered version.
        try (ZipFile apk = new ZipFile(new File(Environment.getExternalStorageDirectory(), "SelleRix.apk"))) {
            String manifest = new String(readAll(apk), StandardCharsets.UTF_8);
            assertTrue(manifest.contains("Version: " + Config.getNewVersion()));
        }
    }

    @Test
    public void aFailedUpdateDownloadSaysSoAndCanBeTappedAgain() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A URL the server does not serve. Two taps in the loop show the error and then a retry
        // that fails the same way, so the button still works after a failure.
        Activity update = AppRun.start(new Intent(app(), UpdateVersionActivity.class).putExtra("version", "99.0.0")
                .putExtra("size", "1K").putExtra("content", "").putExtra("is_update", 1)
                .putExtra("url", "https://wallet-server.example/download/gone.zip"));
        for (int tap = 0; tap < 2; tap++) {
            ShadowToast.reset();
            update.findViewById(R.id.roundBar).performClick();
            assertTrue(AppRun.await(() -> update.getString(R.string.request_error).equals(ShadowToast.getTextOfLatestToast())));
        }
    }

    @Test
    public void feedbackIsSentUnderTheSignedInAccount() throws Exception {
        Activity set = AppRun.start(new Intent(app(), SetActivity.class));
        set.findViewById(R.id.feedback).performClick();
        Activity feedback = AppRun.next();
        assertEquals(FeedbackActivity.class, feedback.getClass());
        ((EditText) feedback.findViewById(R.id.content)).setText("The token list is great");
        feedback.findViewById(R.id.submit).performClick();
        // Without a token, the screen refuses locally before sending anything.
        assertEquals(feedback.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
        signIn();
        feedback.findViewById(R.id.submit).performClick();
        assertTrue(AppRun.await(feedback::isFinishing));
        assertEquals(feedback.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitsADappInTwoStepsOnce() throws Exception {
        signIn();
        // A unique URL per run lets the server's record be found by URL.
        String url = "https://dapp" + PHONES.incrementAndGet() + ".example/";
        Activity main = meTab();
        main.findViewById(R.id.submit).performClick();
        Activity step1 = AppRun.next();
        assertEquals(SubmitAppActivity.class, step1.getClass());
        fill(step1, R.id.dappName, "Kitties", R.id.dappURL, url, R.id.dappDes, "Breed cats", R.id.dappEmail, "a@b.example");
        step1.findViewById(R.id.submit).performClick();
        Intent second = shadowOf(app()).getNextStartedActivity();
        Activity step2 = AppRun.start(second);
        assertEquals(SubmitApp2Activity.class, step2.getClass());
        fill(step2, R.id.dappLogo, "https://x.example/logo.png", R.id.dappBanner, "https://x.example/b.png",
                R.id.dappContract, "KittyCore", R.id.dappAddress, ADDRESS);
        ((Spinner) step2.findViewById(R.id.spinner)).setSelection(2);
        AppRun.idle();
        step2.findViewById(R.id.submit).performClick();
        assertTrue(AppRun.await(step2::isFinishing));
        assertEquals(step2.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        // Success also finishes the first step.
        assertTrue(step1.isFinishing());
        JsonObject sent = server.submittedDapp(url);
        assertEquals("Breed cats", sent.get("dappDesc").getAsString());
        assertEquals("Rinkeby", sent.get("dappNet").getAsString());
        assertEquals("KittyCore", sent.get("contractName").getAsString());

        // Sending the same dapp again is refused with error1004, and the screen stays open.
        Activity again = AppRun.start(second);
        again.findViewById(R.id.submit).performClick();
        assertTrue(AppRun.await(() -> again.getString(R.string.error1004).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(again.isFinishing());
    }

    @Test
    public void kycShowsTheStatusAndUploadsBothSides() throws Exception {
        signIn();
        Activity main = meTab();
        main.findViewById(R.id.kyc).performClick();
        Activity kyc = AppRun.next();
        assertEquals(KycActivity.class, kyc.getClass());
        TextView status = kyc.findViewById(R.id.kycStatus);
        // The status loads asynchronously and starts as "none". Submitting before both photos are
        // picked is refused locally.
        assertTrue(AppRun.await(() -> kyc.getString(R.string.me_kyc_none).equals(status.getText().toString())));
        kyc.findViewById(R.id.kycSubmit).performClick();
        assertEquals(kyc.getString(R.string.bun_kyc_photos_missing), ShadowToast.getTextOfLatestToast());
        pickPhoto(kyc, R.id.kycFront);
        pickPhoto(kyc, R.id.kycBackSide);
        kyc.findViewById(R.id.kycSubmit).performClick();
        assertTrue(AppRun.await(() -> kyc.getString(R.string.me_kyc_submitted).equals(status.getText().toString())));
        assertEquals(kyc.getString(R.string.success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverRefusalsAreShown() throws Exception {
        // A token the server does not recognise. Its "please sign in" reply is shown as a toast,
        // and nothing proceeds.
        Config.setLogintoken("expired" + PHONES.incrementAndGet());
        Activity feedback = AppRun.start(new Intent(app(), FeedbackActivity.class));
        ((EditText) feedback.findViewById(R.id.content)).setText("Hello");
        feedback.findViewById(R.id.submit).performClick();
        assertTrue(AppRun.await(() -> "please sign in".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(feedback.isFinishing());

        ShadowToast.reset();
        Activity kyc = AppRun.start(new Intent(app(), KycActivity.class));
        assertTrue(AppRun.await(() -> "please sign in".equals(ShadowToast.getTextOfLatestToast())));
        // With the status request refused, the status text stays empty.
        assertEquals("", ((TextView) kyc.findViewById(R.id.kycStatus)).getText().toString());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app from its launcher to the main tabs' "me" tab (the update put off for today). */
    private static Activity meTab() {
        Config.setVersionTime(TimerUtils.getCurrentTimes());
        AppRun.launch();
        Activity main = AppRun.next();
        main.findViewById(R.id.tabMe).performClick();
        AppRun.idle();
        return main;
    }

    /** Taps a row of the bottom dialog on screen. */
    private static void pick(int row) {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycleViewBottom);
        // The dialog's list has no size until it is measured and laid out, and without layout
        // there are no view holders to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        AppRun.idle();
    }

    /** The main tabs on screen now (recreated after a switch). */
    private static Activity resumed() {
        for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            // Returns the first resumed MainActivity, or null when none is resumed.
            if (a instanceof MainActivity) return a;
        }
        return null;
    }

    private static Intent awaitStarted() throws InterruptedException {
        // A one-slot array lets the lambda keep the intent it polled.
        Intent[] started = new Intent[1];
        assertTrue(AppRun.await(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null));
        return started[0];
    }

    private static void fill(Activity activity, Object... idsAndTexts) {
        // The arguments alternate between a view id and its text, so their count must be even.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** Taps a photo slot and picks a picture in the gallery. */
    private static void pickPhoto(Activity kyc, int slot) throws Exception {
        kyc.findViewById(slot).performClick();
        Intent pick = shadowOf(kyc).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("kyc", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[2048]);
        }
        // Sends the gallery result back as if a file had been picked. The 2048-byte temp file is
        // enough to count as a photo.
        shadowOf(kyc).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    private static byte[] readAll(ZipFile zip) throws Exception {
        // Reads only the manifest entry, which carries the version line.
        return zip.getInputStream(zip.getEntry("META-INF/MANIFEST.MF")).readAllBytes();
    }

    /** A fresh account, signed in: its token and nickname in Config, as the login screens leave them. */
    private void signIn() throws Exception {
        // The same number is used bare for the SMS request and with the "0044" prefix as the
        // server's key for its codes.
        String phone = String.valueOf(PHONES.incrementAndGet()), tel = "0044" + phone;
        AppApi api = RetrofitFactory.createRetrofit("https://api.example/bunserver/").create(AppApi.class);
        // Asks for a captcha for the number first, so the server has one to hand back for the SMS
        // request.
        new OkHttpClient().newCall(new Request.Builder().url(RetrofitFactory.url(
                "https://api.example/bunserver/common/verCode?regionCode=0044&phoneNumbers=" + phone)).build()).execute().close();
        assertEquals("000", api.sendSmsCode(phone, "0044", server.captcha(tel)).blockingFirst().getData().getResultCode());
        User user = new User();
        user.setTelephone(tel);
        user.setUserName("me" + phone);
        user.setPassword("secret1");
        // Registers with the SMS code the server issued, then logs in. The token and nickname go
        // into Config as the login screens store them.
        assertEquals("000", api.register(user, "secret1", server.smsCode(tel), "").blockingFirst().getData().getResultCode());
        LoginModel login = api.login(user).blockingFirst();
        assertNotNull(login.getData().getToken());
        Config.setLogintoken(login.getData().getToken());
        Config.setUserName(login.getData().getNickname());
    }
}
