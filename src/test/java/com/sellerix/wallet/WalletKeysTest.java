/*
 * Drives the wallet app's key and wallet screens end to end under Robolectric. Each test opens a
 * screen with AppRun.start, taps its views, follows the next started screen with AppRun.next, and
 * waits with AppRun.await or AppRun.idle before it checks anything. Results are read from Config's
 * saved values (decrypted with AES or matched with BCryptUtil), from MsHelper's database, and from
 * toasts and dialogs. Saving or switching a wallet updates Config, which the later screens in the
 * same test read. Private helpers lay lists out at a fixed size so their rows can be found and
 * clicked, and map keypad labels and word tiles to views.
 */
package com.sellerix.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sellerix.wallet.activity.common.ChoosePathActivity;
import com.sellerix.wallet.activity.common.LandingActivity;
import com.sellerix.wallet.activity.common.MainActivity;
import com.sellerix.wallet.activity.common.SignInActivity;
import com.sellerix.wallet.activity.me.BackupActivity;
import com.sellerix.wallet.activity.me.MnemonicActivity;
import com.sellerix.wallet.activity.me.SetPwdActivity;
import com.sellerix.wallet.activity.me.SwitchWalletActivity;
import com.sellerix.wallet.activity.me.WalletSafeActivity;
import com.sellerix.wallet.activity.wallet.btc.BtcImportActivity;
import com.sellerix.wallet.activity.wallet.iex.IEXActivity;
import com.sellerix.wallet.app.BaseApplication;
import com.sellerix.wallet.entity.ChannelItem;
import com.sellerix.wallet.util.AES;
import com.sellerix.wallet.util.BCryptUtil;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.MsHelper;

import org.bitcoinj.crypto.MnemonicCode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.web3j.crypto.Credentials;

import java.util.Arrays;
import java.util.List;

/** The wallet and key jobs, each driven from the screen its caller opens, as a person would. */
@RunWith(RobolectricTestRunner.class)
public class WalletKeysTest {
    /**
     * A twelve-word phrase used by the ETH import test, which asserts one fixed address for it at
     * derivation index 1.
     */
    static final String FUNDED = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about";

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Brings up AppRun's server before every test, so network calls from the screens get
        // replies.
        AppRun.server();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void freeWalletIsSavedAndOpensTheMainTabs() throws Exception {
        // Granted before launch so the landing screen can go on to create a wallet and open the
        // main tabs.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity landing = AppRun.start(new Intent(app, LandingActivity.class));
        assertTrue(AppRun.await(landing::isFinishing));
        // getNextStartedActivity pops the intent the landing screen started, so the check sees the
        // screen it opened.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        String address = Config.getWalletAddress();
        // bitcoinj's check throws if the decrypted words are not a valid mnemonic, which fails the
        // test.
        MnemonicCode.INSTANCE.check(Arrays.asList(AES.decrypt(Config.getWalletA()).split(" ")));
        // The saved private key must derive the same address that Config reports as current.
        assertEquals(address, Credentials.create(AES.decrypt(Config.getWalletB())).getAddress());
        assertTrue(MsHelper.getInstance(app).getCoinMon().stream().anyMatch(c -> c.getAddress().equals(address)));
        // The address needs a row from queryDataDefault with "1", and a coin entry from getCoinMon
        // on the line above.
        assertFalse(MsHelper.getInstance(app).queryDataDefault(address, "1").isEmpty());
    }

    @Test
    public void ethWalletIsImportedByPhraseOnTheChosenPath() throws Exception {
        Activity signIn = addWallet(0);
        assertEquals(SignInActivity.class, signIn.getClass());
        ((EditText) signIn.findViewById(R.id.passphraseInputView)).setText(FUNDED);
        signIn.findViewById(R.id.path).performClick();

        Activity choose = AppRun.next();
        assertEquals(ChoosePathActivity.class, choose.getClass());
        RecyclerView paths = choose.findViewById(R.id.recycleView);
        // The path screen fills its list asynchronously, so the test waits for all ten rows before
        // it clicks.
        assertTrue(AppRun.await(() -> paths.getAdapter().getItemCount() == 10));
        clickRow(paths, 1);
        assertTrue(choose.isFinishing());
        // Picking row 1 closes the chooser and writes the ETH path with final index 1 back onto
        // the sign-in screen.
        assertEquals("m/44'/60'/0'/0/1", ((TextView) signIn.findViewById(R.id.path)).getText().toString());

        signIn.findViewById(R.id.sign_in).performClick();
        assertTrue(AppRun.await(signIn::isFinishing));
        assertEquals(app.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        // The import must save the address derived from FUNDED on the chosen path, not the one at
        // index 0.
        assertEquals("0x6fac4d18c912343bf86fa7049364dd4e424ab9c0", Config.getWalletAddress());
        assertEquals(FUNDED, AES.decrypt(Config.getWalletA()));
    }

    @Test
    public void btcWalletIsImportedSwitchedToAndItsPhraseShown() throws Exception {
        // An ETH wallet is saved first, so the test can switch back to it after the BTC wallet
        // becomes current.
        String eth = BaseApplication.getInstance().getKeyManager().saveEthWallet(BaseApplication.getInstance().getKeyManager().createMnemonic(), 0);
        String phrase = BaseApplication.getInstance().getKeyManager().createMnemonic();
        Activity btcImport = addWallet(1);
        assertEquals(BtcImportActivity.class, btcImport.getClass());
        ((EditText) btcImport.findViewById(R.id.passphraseInputView)).setText(phrase);
        btcImport.findViewById(R.id.importBtc).performClick();
        assertTrue(AppRun.await(btcImport::isFinishing));
        assertEquals(app.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        String p2pkh = Config.getBTCAddress();
        // A leading "1" marks a mainnet P2PKH address, the form the import saves by default.
        assertTrue(p2pkh.startsWith("1"));

        // the switch screen lists the phrase's addresses, its P2SH one last; picking it makes it current
        Activity switcher = AppRun.start(new Intent(app, SwitchWalletActivity.class));
        RecyclerView btc = switcher.findViewById(R.id.recycleViewBTC);
        // The adapter is set asynchronously, so the rows are read only once it exists.
        assertTrue(AppRun.await(() -> btc.getAdapter() != null));
        // Throws unless a row shows the imported P2PKH address.
        rowWithText(btc, p2pkh);
        clickRow(btc, btc.getAdapter().getItemCount() - 1);
        // A leading "3" marks the P2SH address from the last row, now current.
        assertTrue(Config.getBTCAddress().startsWith("3"));
        assertTrue(switcher.isFinishing());
        // the Me tab and the exchange now start from the BTC wallet, until an ETH wallet is picked again
        assertTrue(meTabTexts().contains(Config.getBTCAddress()));
        // The exchange screen opens on BTC because the current wallet is now the BTC one.
        assertEquals("BTC", ((TextView) AppRun.start(new Intent(app, IEXActivity.class)).findViewById(R.id.coinName)).getText().toString());
        RecyclerView wallets = AppRun.start(new Intent(app, SwitchWalletActivity.class)).findViewById(R.id.recycleView);
        // Picking the ETH row in the ETH list makes that wallet current again, which the Me tab
        // then shows.
        clickRow(wallets, rowWithText(wallets, eth));
        assertTrue(meTabTexts().contains(eth));

        Activity mnemonic = AppRun.start(new Intent(app, MnemonicActivity.class).putExtra("type", "BTC"));
        // The phrase screen numbers each word, so the twelfth entry must be the phrase's last
        // word.
        assertTrue(AppRun.texts(mnemonic).contains("12. " + phrase.split(" ")[11]));
    }

    @Test
    public void backupAsksForAPinFirstThenShowsThePhraseForTheRightPin() throws Exception {
        String phrase = BaseApplication.getInstance().getKeyManager().createMnemonic();
        BaseApplication.getInstance().getKeyManager().saveEthWallet(phrase, 0);
        Activity backup = AppRun.start(new Intent(app, BackupActivity.class).putExtra("type", "ETH"));
        backup.findViewById(R.id.btn_create).performClick();

        Activity setPwd = AppRun.next();
        assertEquals(SetPwdActivity.class, setPwd.getClass());
        // With no PIN saved yet, the backup button sends the user to set one before any phrase is
        // shown.
        savePin(setPwd, "135790");
        assertTrue(BCryptUtil.checkpw("135790", Config.getWalletPwd()));

        backup = AppRun.start(new Intent(app, BackupActivity.class).putExtra("type", "ETH"));
        backup.findViewById(R.id.btn_create).performClick();
        ViewGroup keyboard = ShadowDialog.getLatestDialog().findViewById(R.id.custom_key_board);
        // 135791 is one digit off the saved PIN, so the backup screen must refuse it and stay
        // open.
        typeKeys(keyboard, "135791");
        assertEquals(app.getString(R.string.pwd_error), ShadowToast.getTextOfLatestToast());
        assertFalse(backup.isFinishing());
        // ⌫ deletes the last digit and 0 replaces it, which makes 135790. The keypad keeps the
        // digits from the miss, and the right PIN then closes the backup screen.
        typeKeys(keyboard, "\u232B0");
        assertTrue(backup.isFinishing());

        Activity mnemonic = AppRun.next();
        assertEquals("ETH", mnemonic.getIntent().getStringExtra("type"));
        assertTrue(AppRun.texts(mnemonic).containsAll(Arrays.asList("1. " + phrase.split(" ")[0], "12. " + phrase.split(" ")[11])));

        // Verify: the words tapped back in a wrong order leave done disabled; the last word taken back and put last, it is enabled
        mnemonic.findViewById(R.id.verify_phrase_btn).performClick();
        Activity verify = AppRun.next();
        GridView words = verify.findViewById(R.id.words);
        String[] order = phrase.split(" ");
        // The last word is tapped first and the other eleven follow, so all twelve are picked in
        // the wrong order.
        tapWord(words, order[11]);
        for (int i = 0; i < 11; i++) tapWord(words, order[i]);
        View done = verify.findViewById(R.id.done_button);
        assertFalse(done.isEnabled());
        // Tapping a word in picked_words takes it back, and tapping it again in words puts it
        // last, which gives the phrase's own order.
        tapWord(verify.findViewById(R.id.picked_words), order[11]);
        tapWord(words, order[11]);
        assertTrue(done.isEnabled());
        // The flag in tb_wallet stays 0 until done is pressed on a correct order, then becomes 1.
        assertEquals("0", backupFlag());
        done.performClick();
        assertEquals("1", backupFlag());
        assertTrue(verify.isFinishing());
    }

    @Test
    public void fingerprintStaysOffWithoutASensorAndAPinChangeChecksTheOldPin() throws Exception {
        // Cost 4 is bcrypt's lowest work factor and keeps the hashing quick in the test.
        Config.setWalletPwd(BCryptUtil.hashpw("111111", BCryptUtil.gensalt(4)));
        Activity safe = AppRun.start(new Intent(app, WalletSafeActivity.class));
        CompoundButton finger = safe.findViewById(R.id.finger);
        // The test device has no fingerprint sensor, so the switch must stay off and Config must
        // not record it as open.
        finger.performClick();
        assertFalse(finger.isChecked());
        assertFalse(Config.getFingerOpen());

        safe.findViewById(R.id.password).performClick();
        Activity setPwd = AppRun.next();
        assertEquals("SetPwdActivity", setPwd.getIntent().getStringExtra("type"));
        EditText oldPwd = setPwd.findViewById(R.id.oldpwd);
        // A wrong old PIN shows the error and clears the field. Typing the right one hides the
        // error again.
        oldPwd.setText("111112");
        assertEquals(View.VISIBLE, setPwd.findViewById(R.id.pwdError).getVisibility());
        assertEquals("", oldPwd.getText().toString());
        oldPwd.setText("111111");
        assertEquals(View.GONE, setPwd.findViewById(R.id.pwdError).getVisibility());
    }

    @Test
    public void switchingToAnotherEthWalletMakesItCurrent() throws Exception {
        String other = BaseApplication.getInstance().getKeyManager().saveEthWallet(BaseApplication.getInstance().getKeyManager().createMnemonic(), 0);
        // The wallet saved last becomes the current one, as the next assertion checks.
        String current = BaseApplication.getInstance().getKeyManager().saveEthWallet(BaseApplication.getInstance().getKeyManager().createMnemonic(), 0);
        assertEquals(current, Config.getWalletAddress());

        Activity switcher = AppRun.start(new Intent(app, SwitchWalletActivity.class));
        RecyclerView wallets = switcher.findViewById(R.id.recycleView);
        clickRow(wallets, rowWithText(wallets, other));
        assertEquals(other, Config.getWalletAddress());
        // Switching also replaces the saved private key, so it derives the new address.
        assertEquals(other, Credentials.create(AES.decrypt(Config.getWalletB())).getAddress());
        assertTrue(AppRun.await(switcher::isFinishing));
        // The avatar URL is built from the server's base and the newly current address.
        assertEquals("http://wallet-api.example/server/avatar/" + other + ".png", Config.getUserAvator());
    }

    private List<String> meTabTexts() {
        // A fresh main screen is started on each call, so the texts reflect Config as it is now.
        Activity main = AppRun.start(new Intent(app, MainActivity.class));
        main.findViewById(R.id.tabMe).performClick();
        // Idling lets the Me tab's fragment finish loading before its texts are collected.
        AppRun.idle();
        return AppRun.texts(main);
    }

    /** The switch screen's add button, then the option at this row of its dialog (0 ETH, 1 BTC): the screen it opens. */
    private Activity addWallet(int option) {
        Activity switcher = AppRun.start(new Intent(app, SwitchWalletActivity.class));
        switcher.findViewById(R.id.iconAdd).performClick();
        // Runs pending work so the add dialog is shown before getLatestDialog looks it up.
        AppRun.idle();
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycleViewBottom), option);
        return AppRun.next();
    }

    /** Types the new PIN twice, saves and confirms the warning. */
    static void savePin(Activity setPwd, String pin) {
        ((EditText) setPwd.findViewById(R.id.pwd)).setText(pin);
        ((EditText) setPwd.findViewById(R.id.repwd)).setText(pin);
        setPwd.findViewById(R.id.btn_create).performClick();
        // Lets the warning dialog appear before its positive button is pressed.
        AppRun.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertEquals(setPwd.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(setPwd.isFinishing());
    }

    /** tb_wallet's backup flag of the current ETH wallet. */
    private String backupFlag() {
        // Matches on the stored encrypted mnemonic, the same value Config holds for the current
        // ETH wallet. The cursor is closed when the block ends.
        try (Cursor row = MsHelper.getInstance(app).getReadableDatabase()
                .rawQuery("select isbackup from tb_wallet where mnemonic=?", new String[]{Config.getWalletA()})) {
            // If no row matches, moveToFirst returns false and getString then throws, which fails
            // the test.
            row.moveToFirst();
            return row.getString(0);
        }
    }

    /**
     * Clicks the first tile whose ChannelItem name is this word, and throws if none is shown.
     */
    private static void tapWord(GridView grid, String word) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (((ChannelItem) grid.getItemAtPosition(i)).getName().equals(word)) {
                // No view is passed. The item's position also serves as its id.
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(word + " not shown");
    }

    /** Presses the keypad keys with these labels. */
    private static void typeKeys(ViewGroup keyboard, String keys) {
        for (char c : keys.toCharArray()) {
            // The string lays the keypad out in rows of three, with a blank key before 0. For
            // example, '5' is at index 4, so row 1, column 1. '0' is at index 10, so row 3, column
            // 1. ⌫ is at index 11, so row 3, column 2.
            int i = "123456789 0\u232B".indexOf(c);
            ((ViewGroup) keyboard.getChildAt(i / 3)).getChildAt(i % 3).performClick();
        }
    }

    /**
     * Returns the adapter position of the first laid-out row whose address text equals the text,
     * and throws if no such row is found.
     */
    private static int rowWithText(RecyclerView list, String text) {
        // Only rows with views are scanned, so the list is laid out first.
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView address = list.getChildAt(i).findViewById(R.id.address);
            if (address.getText().toString().equals(text)) return list.getChildAdapterPosition(list.getChildAt(i));
        }
        throw new AssertionError(text + " not listed");
    }

    private static void clickRow(RecyclerView list, int position) {
        layOut(list);
        // findViewHolderForAdapterPosition returns null for a row that has no view, so the list
        // must be laid out before the click. Idling afterwards lets the click's effects run.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppRun.idle();
    }

    /**
     * Measures and lays out the list at exactly 1080 by 4000 pixels, so RecyclerView binds views
     * for the rows that fit in that height.
     */
    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }
}
