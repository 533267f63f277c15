/*
 * Robolectric tests that drive the account screens end to end against the stub server from
 * `AppRun`. Each test makes its own accounts straight through the API with `account`, `sms` and
 * `reset`, using numbers drawn from the shared `PHONES` counter so no two accounts collide. It
 * then works the screens by filling `EditText`s, clicking, and waiting for started intents, toasts
 * or `Config` values. Login state lives in `Config` (token, user name, last-login date, wallet PIN
 * hash), so tests set it or age it directly. An SMS code can only be asked for after the server
 * has drawn a picture code for that number.
 */
package com.sellerix.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellerix.wallet.activity.common.ForgetPwd2Activity;
import com.sellerix.wallet.activity.common.ForgetPwd3Activity;
import com.sellerix.wallet.activity.common.ForgetPwdActivity;
import com.sellerix.wallet.activity.common.GoPwdActivity;
import com.sellerix.wallet.activity.common.LoginActivity;
import com.sellerix.wallet.activity.common.MainActivity;
import com.sellerix.wallet.activity.common.RegisterActivity;
import com.sellerix.wallet.activity.common.RegisterPwdActivity;
import com.sellerix.wallet.activity.common.RegisterSmsActivity;
import com.sellerix.wallet.fragment.NicknameFragment;
import com.sellerix.wallet.fragment.PhoneFragment;
import com.sellerix.wallet.model.entry.User;
import com.sellerix.wallet.network.api.AppApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.stubserver.StubServer;
import com.sellerix.wallet.util.BCryptUtil;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.TimerUtil;

import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** The account jobs: area codes, register, login by phone and nickname, forgot password, unlock, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Starts at 13,000,000,000 plus the clock modulo 900,000,000, so numbers are 11 digits
     * beginning with 13 and each run starts at a different point. `incrementAndGet` hands every
     * caller a number not handed out before in this run.
     */
    private static final AtomicLong PHONES = new AtomicLong(13_000_000_000L + System.currentTimeMillis() % 900_000_000L);
    private StubServer server;
    private AppApi api;

    @Before
    public void setUp() throws Exception {
        // The stub server is read directly for the picture codes and SMS codes it issued, keyed by
        // area code plus number.
        server = AppRun.server();
        // Uses the same Retrofit setup as the app, to create accounts and to check server result
        // codes without going through any screen.
        api = RetrofitFactory.createRetrofit("https://api.example/bunserver/").create(AppApi.class);
    }

    @Test
    public void registerUnderAPickedAreaThenLogInByPhone() throws Exception {
        String phone = String.valueOf(PHONES.incrementAndGet()), nick = "u" + phone;
        Activity step1 = AppRun.start(new Intent(app(), RegisterActivity.class).putExtra("url", "").putExtra("inviteCode", ""));
        // `pickArea` returns the `preCode` extra that `AreaActivity` hands back, here "0081" for
        // Japan. The label on the register screen must follow the pick.
        assertEquals("0081", pickArea(step1, step1.findViewById(R.id.linArea), "Japan"));
        assertEquals("Japan", ((TextView) step1.findViewById(R.id.area)).getText().toString());
        Activity step2 = passCaptcha(step1, "0081", phone, RegisterSmsActivity.class);
        // The SMS code is looked up under the full number "0081" + phone, then typed on the step-2
        // PIN keyboard.
        type(step2, server.smsCode("0081" + phone));
        step2.findViewById(R.id.ok).performClick();
        Activity step3 = AppRun.start(awaitIntent(RegisterPwdActivity.class));
        fill(step3.getWindow().getDecorView(), R.id.nickname, nick, R.id.password, "secret1", R.id.repassword, "secret1");
        step3.findViewById(R.id.ok).performClick();
        Activity login = AppRun.start(awaitIntent(LoginActivity.class));
        // A successful registration toasts and finishes every step screen before the login screen
        // takes over.
        assertEquals(app().getString(R.string.regist_success), ShadowToast.getTextOfLatestToast());
        assertTrue(step1.isFinishing() && step2.isFinishing() && step3.isFinishing());

        View byPhone = fragment(login, PhoneFragment.class).getView();
        pickArea(login, byPhone.findViewById(R.id.lin_area), "Japan");
        fill(byPhone, R.id.phone, phone, R.id.password, "secret1");
        byPhone.findViewById(R.id.login).performClick();
        // Login is asynchronous, so the test waits until `Config` holds a token before checking
        // the stored name and area code.
        assertTrue(AppRun.await(() -> !Config.getLogintoken().isEmpty()));
        assertEquals(nick, Config.getUserName());
        assertEquals("0081", Config.getUserPhoneCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgotPasswordInThreeStepsThenLogInByNickname() throws Exception {
        String phone = account("f", "oldpass1");
        Activity login = AppRun.start(new Intent(app(), LoginActivity.class));
        View byNick = fragment(login, NicknameFragment.class).getView();
        byNick.findViewById(R.id.forget).performClick();
        Activity step1 = AppRun.start(awaitIntent(ForgetPwdActivity.class));
        // The forgot-password flow keeps the default area, so the picture code is keyed under
        // 0086.
        Activity step2 = passCaptcha(step1, "0086", phone, ForgetPwd2Activity.class);
        type(step2, server.smsCode("0086" + phone));
        step2.findViewById(R.id.ok).performClick();
        Activity step3 = AppRun.start(awaitIntent(ForgetPwd3Activity.class));
        fill(step3.getWindow().getDecorView(), R.id.password, "newpass1", R.id.repassword, "newpass1");
        step3.findViewById(R.id.ok).performClick();
        awaitIntent(LoginActivity.class);
        assertEquals(app().getString(R.string.success), ShadowToast.getTextOfLatestToast());
        assertTrue(step1.isFinishing() && step2.isFinishing() && step3.isFinishing());

        // `byNick` still belongs to the first login screen. After the reset, the old password must
        // be refused with `error2006`.
        fill(byNick, R.id.nickname, "f" + phone, R.id.password, "oldpass1");
        clickForToast(byNick.findViewById(R.id.login), R.string.error2006);
        fill(byNick, R.id.password, "newpass1");
        byNick.findViewById(R.id.login).performClick();
        assertTrue(AppRun.await(() -> !Config.getLogintoken().isEmpty()));
        assertEquals("f" + phone, Config.getUserName());
    }

    @Test
    public void refusesRegisteredNumbersWrongCodesAndWrongLogins() throws Exception {
        String phone = account("r", "secret1"), other = String.valueOf(PHONES.incrementAndGet());
        Activity register = AppRun.start(new Intent(app(), RegisterActivity.class));
        fill(register.getWindow().getDecorView(), R.id.phone, phone);
        // A number that is already registered is refused with a toast before any picture-code
        // dialog opens.
        clickForToast(register.findViewById(R.id.ok), R.string.error2008);
        assertNull(ShadowDialog.getLatestDialog());

        fill(register.getWindow().getDecorView(), R.id.phone, other);
        register.findViewById(R.id.ok).performClick();
        Dialog captcha = awaitCaptcha("0086" + other);
        // Prefixing "x" makes the picture code wrong. The app must show `error1102`, and the
        // server must never issue an SMS code for that number.
        fill(captcha.getWindow().getDecorView(), R.id.code, "x" + server.captcha("0086" + other));
        clickForToast(captcha.findViewById(R.id.ok), R.string.error1102);
        assertNull(server.smsCode("0086" + other));

        // Starts step 3 directly with a made-up SMS code. A mismatched repeat password is caught
        // first (`error2005`); once the passwords match, the made-up code ends in `error1103`.
        Activity step3 = AppRun.start(new Intent(app(), RegisterPwdActivity.class)
                .putExtra("phone", other).putExtra("preCode", "0086").putExtra("smsCode", "123456"));
        fill(step3.getWindow().getDecorView(), R.id.nickname, "r" + other, R.id.password, "secret1", R.id.repassword, "secret2");
        clickForToast(step3.findViewById(R.id.ok), R.string.error2005);
        fill(step3.getWindow().getDecorView(), R.id.repassword, "secret1");
        clickForToast(step3.findViewById(R.id.ok), R.string.error1103);

        // The password-reset step gets the same made-up code and must end in the same `error1103`.
        Activity reset = AppRun.start(new Intent(app(), ForgetPwd3Activity.class)
                .putExtra("phone", phone).putExtra("preCode", "0086").putExtra("smsCode", "123456"));
        fill(reset.getWindow().getDecorView(), R.id.password, "newpass1", R.id.repassword, "newpass1");
        clickForToast(reset.findViewById(R.id.ok), R.string.error1103);

        Activity login = AppRun.start(new Intent(app(), LoginActivity.class));
        View byPhone = fragment(login, PhoneFragment.class).getView();
        fill(byPhone, R.id.phone, phone, R.id.password, "newpass1");
        // The reset above never went through, so the new password is wrong for this account
        // (`error2006`).
        clickForToast(byPhone.findViewById(R.id.login), R.string.error2006);
        View byNick = fragment(login, NicknameFragment.class).getView();
        fill(byNick, R.id.nickname, "r" + other, R.id.password, "secret1");
        // "r" + other was never registered, so this login ends in `error2009`, no token is stored,
        // and the login screen stays open.
        clickForToast(byNick.findViewById(R.id.login), R.string.error2009);
        assertEquals("", Config.getLogintoken());
        assertFalse(login.isFinishing());
    }

    @Test
    public void unlockChecksThePinAndRenewsALoginFiveDaysOld() throws Exception {
        String phone = account("p", "secret1");
        logInByPhone(phone, "secret1");
        String first = Config.getLogintoken();
        Config.setWalletPwd(BCryptUtil.hashpw("123456", BCryptUtil.gensalt(4)));
        // Ages the stored last-login date so the next unlock must renew the login. After a
        // relaunch, the first screen has to be the PIN screen.
        sixDaysPass();
        AppRun.launch();
        Activity unlock = AppRun.next();
        assertEquals(GoPwdActivity.class, unlock.getClass());
        // A wrong PIN shows the error label, and no further screen may start.
        type(unlock, "654321");
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.pwdError).getVisibility());
        assertNull(AppRun.next());
        // Six deletes clear the wrong digits before the right PIN is typed.
        type(unlock, "\b\b\b\b\b\b123456");
        awaitIntent(MainActivity.class);
        // A renewed token replaces the six-day-old one. Logging it out through the API with result
        // "000" shows the server accepted it as a live session.
        assertNotEquals(first, Config.getLogintoken());
        assertEquals("000", api.logout(Config.getLogintoken()).blockingFirst().getData().getResultCode());

        String renewed = Config.getLogintoken();
        // Right after a renewal the last-login date is recent, so unlocking again must keep the
        // stored token unchanged.
        type(AppRun.start(new Intent(app(), GoPwdActivity.class)), "123456");
        awaitIntent(MainActivity.class);
        assertEquals(renewed, Config.getLogintoken());

        reset(phone, "other12");
        // The password is changed on the server first, so the renewal that a five-day-old login
        // triggers cannot succeed. The app then clears both the token and the user name.
        Config.setUserLastLogin(daysAgo(5));
        type(AppRun.start(new Intent(app(), GoPwdActivity.class)), "123456");
        awaitIntent(MainActivity.class);
        assertEquals("", Config.getLogintoken());
        assertEquals("", Config.getUserName());
    }

    @Test
    public void fingerprintUnlocksWhileItsPromptIsShown() throws Exception {
        Config.setWalletPwd(BCryptUtil.hashpw("123456", BCryptUtil.gensalt(4)));
        Config.setFingerOpen(true);
        // The shadow sensor reports hardware and one enrolled fingerprint. With `fingerOpen` set,
        // the PIN screen shows its fingerprint prompt, and a successful scan alone opens the main
        // screen.
        ShadowFingerprintManager sensor = Shadow.extract(app().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        AppRun.start(new Intent(app(), GoPwdActivity.class));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        sensor.authenticationSucceeds();
        awaitIntent(MainActivity.class);
    }

    @Test
    public void unlockRenewsANicknameLoginAsThatAccountAfterAnEarlierPhoneLogin() throws Exception {
        // Logs in by phone as one account, then by nickname as another. The later renewal must
        // stay with the nickname account, not the earlier phone one.
        logInByPhone(account("a", "secret1"), "secret1");
        String nick = "n" + account("n", "secret2");
        View byNick = fragment(AppRun.start(new Intent(app(), LoginActivity.class)), NicknameFragment.class).getView();
        fill(byNick, R.id.nickname, nick, R.id.password, "secret2");
        byNick.findViewById(R.id.login).performClick();
        // Waits on the user name rather than the token, because the token is already non-empty
        // from the first login.
        assertTrue(AppRun.await(() -> nick.equals(Config.getUserName())));
        String first = Config.getLogintoken();
        Config.setWalletPwd(BCryptUtil.hashpw("123456", BCryptUtil.gensalt(4)));
        sixDaysPass();
        type(AppRun.start(new Intent(app(), GoPwdActivity.class)), "123456");
        awaitIntent(MainActivity.class);
        assertNotEquals(first, Config.getLogintoken());
        assertEquals(nick, Config.getUserName());
    }

    @Test
    public void logoutEndsTheSessionForGood() throws Exception {
        String phone = account("o", "secret1");
        logInByPhone(phone, "secret1");
        String token = Config.getLogintoken();
        Activity main = AppRun.start(new Intent(app(), MainActivity.class));
        main.findViewById(R.id.tabMe).performClick();
        TextView exit = main.findViewById(R.id.btn_exit);
        assertEquals(app().getString(R.string.sign_out), exit.getText().toString());
        // Logging out clears the token and relabels the button as sign-in. The old token then gets
        // "9999" from the server's logout, so it no longer counts as a session.
        exit.performClick();
        assertTrue(AppRun.await(() -> Config.getLogintoken().isEmpty()));
        assertEquals(app().getString(R.string.sign_in), exit.getText().toString());
        assertEquals("9999", api.logout(token).blockingFirst().getData().getResultCode());

        // After logout there is nothing to renew, so unlocking a week later still leaves no token.
        sixDaysPass();
        Config.setWalletPwd(BCryptUtil.hashpw("123456", BCryptUtil.gensalt(4)));
        type(AppRun.start(new Intent(app(), GoPwdActivity.class)), "123456");
        awaitIntent(MainActivity.class);
        assertEquals("", Config.getLogintoken());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The next screen of that class the app asks for (others it opens on the way, e.g. the update dialog, are passed over). */
    private static Intent awaitIntent(Class<? extends Activity> screen) throws InterruptedException {
        // One-element array so the lambda can store what it finds.
        Intent[] found = new Intent[1];
        AppRun.await(() -> {
            // Drains the queue of started activities until the wanted class turns up. Every other
            // intent taken on the way is discarded, and the loop stops at the first match.
            for (Intent i; found[0] == null && (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        assertNotNull("no " + screen.getSimpleName(), found[0]);
        return found[0];
    }

    /** Taps the button and waits for a new toast with that text. */
    private static void clickForToast(View button, int text) throws InterruptedException {
        // Clears earlier toasts, so a leftover toast with the same text cannot satisfy the wait.
        ShadowToast.reset();
        button.performClick();
        assertTrue(AppRun.await(() -> app().getString(text).equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * Takes arguments as alternating id and text pairs, e.g. `(R.id.phone, "138…", R.id.password,
     * "x")`. An odd count or a swapped pair throws.
     */
    private static void fill(View root, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) root.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** Types on the soft number keyboard into the screen's PasswordView ('\b' deletes). */
    private static void type(Activity screen, String keys) {
        View view = screen.findViewById(R.id.passwordView);
        for (char c : keys.toCharArray()) {
            // Digit key codes are consecutive, so '5' maps to `KEYCODE_0` + 5 = `KEYCODE_5`. Only
            // digits and '\b' are meaningful here.
            int code = c == '\b' ? KeyEvent.KEYCODE_DEL : KeyEvent.KEYCODE_0 + c - '0';
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        }
        // Runs the work the key events queued, so results such as the error label or a started
        // intent are visible on return.
        AppRun.idle();
    }

    private static Fragment fragment(Activity host, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) host).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the area row, picks the country in AreaActivity and hands its result back; returns the area code. */
    private static String pickArea(Activity host, View row, String country) throws InterruptedException {
        row.performClick();
        // Starts the area picker from the intent the row asked for with a result, so that result
        // can be routed back to the host.
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        Activity areas = AppRun.start(asked.intent);
        RecyclerView list = areas.findViewById(R.id.recycleview);
        // Waits until the country list has been filled before laying it out.
        assertTrue(AppRun.await(() -> list.getAdapter().getItemCount() > 0));
        // Laying the list out 10,000 px tall makes the `RecyclerView` create child views for the
        // items. Only those children are searched, so the country must fall within that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (country.equals(((TextView) item.findViewById(R.id.country)).getText().toString())) item.performClick();
        }
        assertTrue(areas.isFinishing());
        Intent picked = shadowOf(areas).getResultIntent();
        // Delivers the picker's result code and intent to the host as its activity result, so the
        // host's area field updates.
        shadowOf(host).receiveResult(asked.intent, shadowOf(areas).getResultCode(), picked);
        return picked.getStringExtra("preCode");
    }

    private Dialog awaitCaptcha(String telephone) throws InterruptedException {
        // Waits for both the dialog and the server's picture code for that number, since the code
        // is read right after.
        assertTrue(AppRun.await(() -> ShadowDialog.getLatestDialog() != null && server.captcha(telephone) != null));
        return ShadowDialog.getLatestDialog();
    }

    /** Step 1 of register / forgot password: the phone, then the picture code the server drew; returns step 2. */
    private Activity passCaptcha(Activity step1, String area, String phone, Class<? extends Activity> step2) throws InterruptedException {
        fill(step1.getWindow().getDecorView(), R.id.phone, phone);
        step1.findViewById(R.id.ok).performClick();
        Dialog captcha = awaitCaptcha(area + phone);
        fill(captcha.getWindow().getDecorView(), R.id.code, server.captcha(area + phone));
        captcha.findViewById(R.id.ok).performClick();
        return AppRun.start(awaitIntent(step2));
    }

    private void logInByPhone(String phone, String password) throws InterruptedException {
        View byPhone = fragment(AppRun.start(new Intent(app(), LoginActivity.class)), PhoneFragment.class).getView();
        fill(byPhone, R.id.phone, phone, R.id.password, password);
        byPhone.findViewById(R.id.login).performClick();
        assertTrue(AppRun.await(() -> !Config.getLogintoken().isEmpty()));
    }

    /** An SMS code for a 0086 number, asked for through the app's API after the picture code. */
    private String sms(String phone) throws Exception {
        // Asking for a picture code makes the server draw one for the number. `sendSmsCode` needs
        // that code, so this call must come first; the response is only closed.
        new OkHttpClient().newCall(new Request.Builder().url(RetrofitFactory.url(
                "https://api.example/bunserver/common/verCode?regionCode=0086&phoneNumbers=" + phone)).build()).execute().close();
        assertEquals("000", api.sendSmsCode(phone, "0086", server.captcha("0086" + phone)).blockingFirst().getData().getResultCode());
        return server.smsCode("0086" + phone);
    }

    /** A fresh account under area 0086, nickname prefix + phone; returns the phone number. */
    private String account(String prefix, String password) throws Exception {
        String phone = String.valueOf(PHONES.incrementAndGet());
        User user = new User();
        user.setTelephone("0086" + phone);
        user.setUserName(prefix + phone);
        user.setPassword(password);
        // Registers through the API with the password given, the SMS code just issued, and an
        // empty invite code; the server must answer "000".
        assertEquals("000", api.register(user, password, sms(phone), "").blockingFirst().getData().getResultCode());
        return phone;
    }

    private void reset(String phone, String password) throws Exception {
        assertEquals("000", api.resetPassword(password, "0086" + phone, sms(phone)).blockingFirst().getData().getResultCode());
    }

    /** Six days pass: a stored last-login date moves six days back. */
    private static void sixDaysPass() {
        // Only a stored date is moved back. After a logout, or with no login yet, this does
        // nothing.
        if (!Config.getUserLastLogin().isEmpty()) Config.setUserLastLogin(daysAgo(6));
    }

    private static String daysAgo(int days) {
        // The trailing `L` makes the final multiplication long. Six days is 518,400 × 1000 =
        // 518,400,000 ms before now, formatted by `TimerUtil`.
        return TimerUtil.stampToDate(String.valueOf(System.currentTimeMillis() - days * 24 * 60 * 60 * 1000L));
    }
}
