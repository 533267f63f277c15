/*
 * Robolectric tests that drive the wallet's PIN, key-derivation and validation code through its
 * real screens, presenters and the shared Config store. Each test starts the app's server first.
 * Three helpers at the end do the screen work: setPin types PINs into the password screen,
 * loginPassword re-opens the stored login password the same way re-login does, and address reads
 * one row of the path list. The expected addresses all follow from WalletKeysTest's FUNDED phrase.
 */
package com.sellerix.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.sellerix.wallet.activity.common.ChoosePathActivity;
import com.sellerix.wallet.activity.common.SignInActivity;
import com.sellerix.wallet.activity.me.SetPwdActivity;
import com.sellerix.wallet.activity.wallet.btc.BtcImportActivity;
import com.sellerix.wallet.app.BaseApplication;
import com.sellerix.wallet.model.impl.HashHelper;
import com.sellerix.wallet.presenter.WalletImportPresenter;
import com.sellerix.wallet.util.AES;
import com.sellerix.wallet.util.AESUtil;
import com.sellerix.wallet.util.BCryptUtil;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.EthAddressKt;
import com.sellerix.wallet.view.TokenActionView;

import org.bitcoinj.core.DumpedPrivateKey;
import org.bitcoinj.params.MainNetParams;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.web3j.crypto.Credentials;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** The rules the wallet jobs rest on: PIN hash and PIN-extended encryption, derivation paths, phrase and address checks. */
@RunWith(RobolectricTestRunner.class)
public class KeyRulesTest {
    /**
     * Shared with WalletKeysTest, so every expected ETH and BTC address below is derived from this
     * same phrase.
     */
    private static final String FUNDED = WalletKeysTest.FUNDED;
    private static final MainNetParams BTC = MainNetParams.get();

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void settingAndChangingThePinKeepsTheLoginPasswordUnderTheCurrentPin() throws Exception {
        // Before any PIN exists, the login password is stored encrypted under the bare AES key
        // with flag "0". Setting the PIN has to re-encrypt it under the key plus PIN and flip the
        // flag to "1".
        byte[] aesKey = AESUtil.hexStringToByteArray(Config.getAesKey());
        Config.setUserPwd(AESUtil.fromBytesToHex(AESUtil.encryptAES("login-secret".getBytes(StandardCharsets.UTF_8), aesKey)));
        Config.setUserPwdFlag("0");

        setPin(null, "111111");
        // "$2a$10$" is the standard bcrypt prefix for cost 10, so the stored PIN is a bcrypt hash
        // and not the PIN itself.
        assertTrue(Config.getWalletPwd().startsWith("$2a$10$"));
        assertFalse(BCryptUtil.checkpw("111112", Config.getWalletPwd()));
        assertEquals("1", Config.getUserPwdFlag());
        assertEquals("login-secret", loginPassword("111111"));
        // loginPassword returns the exception text when decryption fails, so a wrong PIN fails
        // this check whether it throws or yields garbage.
        assertNotEquals("login-secret", loginPassword("111112"));

        // Changing the PIN must re-key the login password: the new PIN opens it, and the old one
        // no longer does.
        setPin("111111", "222222");
        assertTrue(BCryptUtil.checkpw("222222", Config.getWalletPwd()));
        assertEquals("login-secret", loginPassword("222222"));
        assertNotEquals("login-secret", loginPassword("111111"));
    }

    @Test
    public void ethKeysFollowTheBip44EthereumPath() throws Exception {
        assertEquals("0x9858effd232b4033e47d90003d41ec34ecaeda94", BaseApplication.getInstance().getKeyManager().saveEthWallet(FUNDED, 0));
        assertEquals(Config.getWalletAddress(), Credentials.create(AES.decrypt(Config.getWalletB())).getAddress());

        Activity choose = AppRun.start(new Intent(app, ChoosePathActivity.class).putExtra("mnemonic", FUNDED));
        RecyclerView paths = choose.findViewById(R.id.recycleView);
        // The chooser fills its list asynchronously with ten addresses per page, so the test waits
        // for the count instead of reading it at once.
        assertTrue(AppRun.await(() -> paths.getAdapter().getItemCount() == 10));
        assertEquals("0x9858effd232b4033e47d90003d41ec34ecaeda94", address(paths, 0));
        assertEquals("0x6fac4d18c912343bf86fa7049364dd4e424ab9c0", address(paths, 1));
        choose.findViewById(R.id.next).performClick();
        // Next moves to the page for indices 10 to 19, which the title shows. Row 0 is then index
        // 10 and no longer index 0.
        assertTrue(AppRun.await(() -> "m/44'/60'/0'/0/(10-19)".equals(((TextView) choose.findViewById(R.id.titleName)).getText().toString())));
        assertEquals("0xef4ba16373841c53a9ba168873fc3967118c1d37", address(paths, 0));
    }

    @Test
    public void btcKeysFollowTheBip44AndBip49PathsAndAreStoredWithTheirAddress() throws Exception {
        // The derivation emits one value, 1, and toBlocking waits for it. Along with the P2PKH
        // address it stores an entry of type "3" for the second address form.
        assertEquals(1, (int) new WalletImportPresenter(null).deriveAddressesAndEncrypt(FUNDED).toBlocking().value());
        assertEquals("1LqBGSKuX5yYUonjxT5qGfpUsXKYYWeabA", Config.getBTCAddress());
        assertTrue(new HashHelper().getAddresses().stream().anyMatch(a -> a.getType().equals("3") && a.getAddress().equals("37VucYSaXLCAsxYyAPfbSi9eh4iEcbShgf")));

        // a fresh phrase: the stored key (encrypted WIF) of the current address is that address's key
        new WalletImportPresenter(null).deriveAddressesAndEncrypt(BaseApplication.getInstance().getKeyManager().createMnemonic()).toBlocking().value();
        // With a random phrase no fixed vector can match, so the check round-trips instead: the
        // stored WIF is decrypted and parsed, and its key must rebuild the stored address.
        String p2pkh = Config.getBTCAddress();
        String wif = AES.decrypt(new HashHelper().getPrivateKey(p2pkh));
        assertEquals(p2pkh, DumpedPrivateKey.fromBase58(BTC, wif).getKey().toAddress(BTC).toString());
    }

    @Test
    public void generateWalletDerivesAndStoresTheKeysOnTheIoSchedulerThenRefreshesTheList() throws Exception {
        TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(s -> io);
        List<String> shown = new ArrayList<>();
        try {
            new WalletImportPresenter(new TokenActionView() {
                public void refreshList() { shown.add("refreshed"); }
                public void showError(String msg) { shown.add(msg); }
                public void showMessage(String msg) { }
                public void showLoading() { }
                public void hideLoading() { }
            }).generateWallet(FUNDED);
            assertEquals("", Config.getBTCAddress());
            io.triggerActions();
            // Runs the main looper so the result observed there reaches refreshList before the
            // list is checked.
            AppRun.idle();
        } finally {
            // The hook is global, so it is reset even on failure. Otherwise later tests would keep
            // the paused scheduler.
            RxJavaHooks.reset();
        }
        assertEquals("1LqBGSKuX5yYUonjxT5qGfpUsXKYYWeabA", Config.getBTCAddress());
        // Exactly one refresh and no error message.
        assertEquals(Collections.singletonList("refreshed"), shown);
    }

    @Test
    public void phrasesThatAreShortOrFailTheirChecksumAreRefused() throws Exception {
        // Each "about" becomes "abandon". The word count stays the same while the checksum no
        // longer holds.
        String badChecksum = FUNDED.replace("about", "abandon");
        Activity signIn = AppRun.start(new Intent(app, SignInActivity.class));
        EditText words = signIn.findViewById(R.id.passphraseInputView);
        // Cutting the first eight characters shortens the phrase. The length check answers at
        // once, with no await, while the checksum refusal arrives asynchronously.
        words.setText(FUNDED.substring(8));
        signIn.findViewById(R.id.sign_in).performClick();
        assertEquals(app.getString(R.string.sign_in_length_error_message), ShadowToast.getTextOfLatestToast());
        words.setText(badChecksum);
        signIn.findViewById(R.id.sign_in).performClick();
        assertTrue(AppRun.await(() -> app.getString(R.string.import_error).equals(ShadowToast.getTextOfLatestToast())));
        // A refused phrase leaves no wallet stored.
        assertEquals("", Config.getWalletAddress());

        Activity btcImport = AppRun.start(new Intent(app, BtcImportActivity.class));
        ((EditText) btcImport.findViewById(R.id.passphraseInputView)).setText(badChecksum);
        // Clears the sign-in toast, so the await below cannot pass on the earlier import_error.
        ShadowToast.reset();
        btcImport.findViewById(R.id.importBtc).performClick();
        assertTrue(AppRun.await(() -> app.getString(R.string.import_error).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", Config.getBTCAddress());
    }

    @Test
    public void ethAddressesNeedFortyHexDigitsAndAValidChecksum() {
        // Mixed case must match the checksum, and all-lowercase is accepted. The next cases are
        // refused: one flipped letter case, 39 hex digits, a missing 0x, a non-hex 'g', and a
        // Bitcoin address.
        assertTrue(EthAddressKt.isPaymentAddressValid("0x9858EfFD232B4033E47d90003D41EC34EcaEda94"));
        assertTrue(EthAddressKt.isPaymentAddressValid("0x9858effd232b4033e47d90003d41ec34ecaeda94"));
        assertFalse(EthAddressKt.isPaymentAddressValid("0x9858EfFD232B4033E47d90003D41EC34EcaEdA94"));
        assertFalse(EthAddressKt.isPaymentAddressValid("0x9858effd232b4033e47d90003d41ec34ecaeda9"));
        assertFalse(EthAddressKt.isPaymentAddressValid("9858effd232b4033e47d90003d41ec34ecaeda94"));
        assertFalse(EthAddressKt.isPaymentAddressValid("0x9858effd232b4033e47d90003d41ec34ecaedag4"));
        assertFalse(EthAddressKt.isPaymentAddressValid("1LqBGSKuX5yYUonjxT5qGfpUsXKYYWeabA"));
    }

    /** SetPwdActivity as the password row opens it: the old PIN (when one is set), then the new one. */
    private void setPin(String oldPin, String pin) {
        Activity setPwd = AppRun.start(new Intent(app, SetPwdActivity.class).putExtra("type", "SetPwdActivity"));
        // The old-PIN field is filled only when a PIN is already set.
        if (oldPin != null) ((EditText) setPwd.findViewById(R.id.oldpwd)).setText(oldPin);
        WalletKeysTest.savePin(setPwd, pin);
    }

    /** The stored login password opened as the re-login does: the AES key followed by the PIN. */
    private static String loginPassword(String pin) {
        try {
            // The key is the AES key bytes with the PIN's bytes appended. For example, PIN
            // "111111" adds six bytes to the end of the hex-decoded key.
            byte[] key = AESUtil.addBytes(AESUtil.hexStringToByteArray(Config.getAesKey()), pin.getBytes());
            return new String(AESUtil.decryptAES(AESUtil.hexStringToByteArray(Config.getUserPwd()), key), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Returning the error text, not throwing, lets callers compare a wrong PIN with
            // assertNotEquals.
            return e.toString();
        }
    }

    private static String address(RecyclerView paths, int row) {
        // View holders exist only after layout, so the list is laid out before a row is looked up.
        WalletKeysTest.layOut(paths);
        return ((TextView) paths.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.address)).getText().toString();
    }
}
