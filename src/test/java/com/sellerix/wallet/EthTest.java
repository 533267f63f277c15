package com.sellerix.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sellerix.wallet.activity.me.QcodeActivity;
import com.sellerix.wallet.activity.wallet.eth.Activity_currencyinfo;
import com.sellerix.wallet.activity.wallet.eth.Activity_send;
import com.sellerix.wallet.activity.wallet.eth.AddressActivity;
import com.sellerix.wallet.activity.wallet.eth.CollectionWebActivity;
import com.sellerix.wallet.activity.wallet.eth.CommonWebViewActivity;
import com.sellerix.wallet.app.BaseApplication;
import com.sellerix.wallet.fragment.CollectibleFragment;
import com.sellerix.wallet.fragment.TokenFragment;
import com.sellerix.wallet.transfer.ChainService;
import com.sellerix.wallet.transfer.TransactionSigner;
import com.sellerix.wallet.util.AES;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.MsHelper;
import com.sellerix.wallet.util.StringUtil;
import com.sellerix.wallet.util.Web3jUtil;
import com.sellerix.wallet.widget.swiperefreshlayout.RefreshDirection;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.Keys;
import org.web3j.protocol.core.DefaultBlockParameterName;
import org.web3j.utils.Numeric;

import java.math.BigDecimal;
import java.math.BigInteger;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** The ETH jobs with the funded wallet imported: token list, coin detail and history, send, address book, receive. */
@RunWith(RobolectricTestRunner.class)
public class EthTest {
    /**
     * Imported in setUp; saveEthWallet returns its address, kept as me.
     */
    private static final String PHRASE = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about";
    /**
     * 10^18: 1 ETH in wei for pay, and the scale handed to getTokenBalanceText for BUN.
     */
    private static final String ONE = "1000000000000000000";

    private Application app;
    private String me;
    private FragmentActivity main;
    private TokenFragment wallet;

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        app = RuntimeEnvironment.getApplication();
        // The wallet at index 0 of the phrase.
        me = BaseApplication.getInstance().getKeyManager().saveEthWallet(PHRASE, 0);
    }

    @Test
    public void walletTabShowsTheChainBalancesWithTheirPrices() throws Exception {
        RecyclerView list = walletTab();
        // The ETH balance times 135.20, rounded half-up to four places with a "$" prefix; a
        // balance of 2.5 gives "$338.0000".
        String usd = "$" + new BigDecimal(ethOf(key())).multiply(new BigDecimal("135.20")).setScale(4, BigDecimal.ROUND_HALF_UP);
        assertTrue(AppRun.await(() -> usd.equals(text(row(list, "ETH"), R.id.price))));
        String bun = ChainService.getInstance().getTokenBalanceText(key(), Config.mainnet_bun, ONE);
        assertTrue(AppRun.await(() -> StringUtil.subZeroAndDot(bun).equals(text(row(list, "BUN"), R.id.num))));
        // A zero BUN balance would let the check above pass without showing anything.
        assertFalse(bun.equals("0.0000"));

        Activity info = open(list, "ETH");
        assertTrue(AppRun.await(() -> usd.equals(((TextView) info.findViewById(R.id.tv_price)).getText().toString())));
    }

    @Test
    public void ethSentFromTheCoinPageMovesTheBalancesAndShowsInItsHistory() throws Exception {
        // Switches the app to the Ropsten chain; the tests that send money all do this first.
        ropsten();
        Activity info = open(walletTab(), "ETH");
        Credentials to = Credentials.create(Keys.createEcKeyPair());
        // Read before sending, so the test can show that exactly one transaction went out.
        BigInteger nonce = nonce();
        Activity send = sendScreen(info);
        fill(send, to.getAddress(), "0.5");
        assertFalse(send.findViewById(R.id.btn_send).isEnabled());              // no second transaction while this one goes
        assertTrue(AppRun.await(() -> "Send request submitted, please wait~".equals(ShadowToast.getTextOfLatestToast())));
        // The recipient is a new key, so its balance is exactly the 0.5 sent, shown with four
        // decimals.
        assertEquals("0.5000", ethOf(Numeric.toHexStringNoPrefix(to.getEcKeyPair().getPrivateKey())));
        assertEquals(nonce.add(BigInteger.ONE), nonce());

        ((Activity_currencyinfo) info).onRefresh(RefreshDirection.TOP);
        RecyclerView history = info.findViewById(R.id.mRecyclerView);
        // History rows show the address shortened by subAddressFour, so the lookup uses the same
        // form.
        assertTrue(AppRun.await(() -> row(history, StringUtil.subAddressFour(to.getAddress()), R.id.item_address) != null));
        assertEquals("-0.5", text(row(history, StringUtil.subAddressFour(to.getAddress()), R.id.item_address), R.id.item_num));
        assertEquals(StringUtil.subZeroAndDot(ethOf(key())), ((TextView) info.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void tokenSentFromTheCoinPageMovesTheTokenBalances() throws Exception {
        ropsten();
        Activity info = open(walletTab(), "BUN");
        Credentials to = Credentials.create(Keys.createEcKeyPair());
        String before = ChainService.getInstance().getTokenBalanceText(key(), Config.ropsten_bun, ONE);
        Activity send = sendScreen(info);
        fill(send, to.getAddress().substring(2), "12");                        // without its 0x: refused, not cut short
        assertEquals(send.getString(R.string.btc_address_error), ShadowToast.getTextOfLatestToast());
        fill(send, to.getAddress(), "12");
        assertTrue(AppRun.await(() -> "Send request submitted, please wait~".equals(ShadowToast.getTextOfLatestToast())));
        // A new key holds exactly the 12 tokens sent.
        assertEquals("12.0000", ChainService.getInstance().getTokenBalanceText(
                Numeric.toHexStringNoPrefix(to.getEcKeyPair().getPrivateKey()), Config.ropsten_bun, ONE));
        // setScale(4) has no rounding mode and would throw ArithmeticException if before had more
        // than four decimals; "100.0000" gives "88.0000".
        assertEquals(new BigDecimal(before).subtract(new BigDecimal(12)).setScale(4).toString(),
                ChainService.getInstance().getTokenBalanceText(key(), Config.ropsten_bun, ONE));

        ((Activity_currencyinfo) info).onRefresh(RefreshDirection.TOP);
        RecyclerView history = info.findViewById(R.id.mRecyclerView);
        String shown = StringUtil.subAddressFour(to.getAddress());
        assertTrue(AppRun.await(() -> row(history, shown, R.id.item_address) != null));
        assertEquals("-12", text(row(history, shown, R.id.item_address), R.id.item_num));
    }

    @Test
    public void sendRefusesAmountsAboveTheBalanceAndBadRecipients() throws Exception {
        ropsten();
        Activity send = sendScreen(open(walletTab(), "ETH"));
        BigInteger nonce = nonce();

        // Each refusal is checked through its toast; the nonce check at the end shows that none of
        // them sent anything.
        fill(send, "", "1");
        assertEquals(send.getString(R.string.receive_empty), ShadowToast.getTextOfLatestToast());
        fill(send, Credentials.create(Keys.createEcKeyPair()).getAddress(), "100000");
        assertEquals("Insufficient balance", ShadowToast.getTextOfLatestToast());
        // Sending the whole balance leaves nothing for gas.
        fill(send, Credentials.create(Keys.createEcKeyPair()).getAddress(), StringUtil.subZeroAndDot(ethOf(key())));
        assertEquals("Insufficient transactions ~", ShadowToast.getTextOfLatestToast());
        fill(send, "0x1234", "0.1");
        assertEquals(send.getString(R.string.btc_address_error), ShadowToast.getTextOfLatestToast());
        // A lone "." is not read as an amount.
        fill(send, Credentials.create(Keys.createEcKeyPair()).getAddress(), ".");
        assertEquals("please input the num~", ShadowToast.getTextOfLatestToast());
        assertEquals(nonce, nonce());
    }

    @Test
    public void coinHistoryPagesOnAfterAPullFromTheTopAndAReturnToThePage() throws Exception {
        ropsten();
        Credentials wallet = Credentials.create(Keys.createEcKeyPair());             // 11 transactions: a page of 10 and one
        // Funds the new wallet with 1 ETH from the imported key; with the ten payments below that
        // makes 11 transactions.
        pay(Credentials.create(key()), wallet.getAddress(), new BigInteger(ONE));
        for (int i = 0; i < 10; i++) pay(wallet, Credentials.create(Keys.createEcKeyPair()).getAddress(), BigInteger.ONE);
        Config.setWalletAddress(wallet.getAddress());
        // The app keeps the private key AES-encrypted as WalletB; key() reads it back.
        Config.setWalletB(AES.encrypt(Numeric.toHexStringNoPrefix(wallet.getEcKeyPair().getPrivateKey())));
        Activity_currencyinfo info = (Activity_currencyinfo) AppRun.start(new Intent(app, Activity_currencyinfo.class)
                .putExtra("type", "ETH").putExtra("num", "1"));
        RecyclerView.Adapter<?> history = ((RecyclerView) info.findViewById(R.id.mRecyclerView)).getAdapter();
        assertTrue(AppRun.await(() -> history.getItemCount() == 10));
        info.onRefresh(RefreshDirection.BOTTOM);
        assertTrue(AppRun.await(() -> history.getItemCount() == 12));                // page 2 and the end footer
        info.onRefresh(RefreshDirection.TOP);
        // A pull from the top goes back to the first page only.
        assertTrue(AppRun.await(() -> history.getItemCount() == 10));
        info.onRefresh(RefreshDirection.BOTTOM);
        assertTrue(AppRun.await(() -> history.getItemCount() == 12));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(info);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(info);
        // Coming back to the screen also reloads page one, and paging has to work again
        // afterwards.
        assertTrue(AppRun.await(() -> history.getItemCount() == 10));
        info.onRefresh(RefreshDirection.BOTTOM);
        assertTrue(AppRun.await(() -> history.getItemCount() == 12));
    }

    @Test
    public void addressBookKeepsValidAddressesAndHandsOneToTheSendScreen() throws Exception {
        Activity send = sendScreen(open(walletTab(), "ETH"));
        // Refused first, so that tapping the scan button starts no scanner and the next result
        // request is the book's.
        refuseCamera(send, send.findViewById(R.id.imgCode));
        send.findViewById(R.id.imgMark).performClick();
        Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
        Activity book = AppRun.start(pick);
        assertEquals(AddressActivity.class, book.getClass());

        String name = "friend " + System.nanoTime(), address = Credentials.create(Keys.createEcKeyPair()).getAddress();
        book.findViewById(R.id.add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        refuseCamera(book, dialog.findViewById(R.id.imgMark));
        ((EditText) dialog.findViewById(R.id.name)).setText(name);
        ((EditText) dialog.findViewById(R.id.address)).setText("0x1234");
        dialog.findViewById(R.id.add).performClick();
        AppRun.idle();
        assertEquals(book.getString(R.string.btc_address_error), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.address)).setText(address);
        dialog.findViewById(R.id.add).performClick();
        AppRun.idle();
        // A valid entry closes the dialog.
        assertFalse(dialog.isShowing());

        RecyclerView list = book.findViewById(R.id.recyclerView);
        row(list, name).performClick();
        assertTrue(book.isFinishing());
        // Delivered by hand; the send screen fills the recipient only from this result.
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, shadowOf(book).getResultIntent());
        assertEquals(address, ((EditText) send.findViewById(R.id.rece_address)).getText().toString());
    }

    @Test
    public void receiveShowsTheWalletAddressAsAQrCode() throws Exception {
        Activity info = open(walletTab(), "ETH");
        info.findViewById(R.id.btnReceive).performClick();
        Activity receive = AppRun.next();
        assertEquals(QcodeActivity.class, receive.getClass());
        assertTrue(AppRun.texts(receive).contains(me));
        Bitmap qr = ((BitmapDrawable) ((ImageView) receive.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // Decodes the shown bitmap with ZXing, so the code must hold exactly the address and
        // nothing else.
        assertEquals(me, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
    }

    @Test
    public void tokensHeldAreFoundAndTokensCanBeRemovedAndAddedAgain() throws Exception {
        ropsten();
        RecyclerView list = walletTab();
        // Token discovery runs in the background, so the stored list is polled.
        assertTrue(AppRun.await(() -> !MsHelper.getInstance(app).getAddedToken(me, "3").isEmpty()));
        // Refreshes so the list reads the stored tokens.
        wallet.onRefresh(RefreshDirection.TOP);
        assertTrue(AppRun.await(() -> row(list, "ZRX") != null && "250".equals(text(row(list, "ZRX"), R.id.num))));

        wallet.getView().findViewById(R.id.addToken).performClick();
        Activity add = AppRun.next();
        // This tab lists the added tokens; its add button removes one and toasts cancel_success.
        add.findViewById(R.id.radioButtonTwo).performClick();
        AppRun.idle();
        RecyclerView added = add.findViewById(R.id.recycleView);
        assertTrue(AppRun.await(() -> row(added, "ZRX", R.id.title) != null));
        row(added, "ZRX", R.id.title).findViewById(R.id.add).performClick();
        AppRun.idle();
        assertEquals(add.getString(R.string.cancel_success), ShadowToast.getTextOfLatestToast());
        assertTrue(MsHelper.getInstance(app).getAddedToken(me, "3").isEmpty());

        add.findViewById(R.id.radioButtonOne).performClick();
        AppRun.idle();
        RecyclerView catalogue = add.findViewById(R.id.recycleView);
        assertTrue(AppRun.await(() -> row(catalogue, "ZRX", R.id.title) != null));
        TestScheduler io = new TestScheduler();
        // The io scheduler is replaced so the lookup and the insert run one step at a time.
        RxJavaHooks.setOnIOScheduler(s -> io);
        try {
            row(catalogue, "ZRX", R.id.title).findViewById(R.id.add).performClick();
            io.triggerActions();    // the lookup
            AppRun.idle();
            assertTrue(MsHelper.getInstance(app).getAddedToken(me, "3").isEmpty());    // the insert waits for the io scheduler
            io.triggerActions();
        } finally {
            // Reset even when a check fails, so later tests get the real schedulers back.
            RxJavaHooks.reset();
        }
        assertTrue(AppRun.await(() -> add.getString(R.string.add_success).equals(ShadowToast.getTextOfLatestToast())));
        EditText search = add.findViewById(R.id.search);
        search.setText("zrx");
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
        // A lower-case query finds ZRX and hides BUN.
        assertTrue(AppRun.await(() -> row(catalogue, "BUN", R.id.title) == null && row(catalogue, "ZRX", R.id.title) != null));
        row(catalogue, "ZRX", R.id.title).findViewById(R.id.add).performClick();
        // Adding a token that is already there toasts add_alread, and the count below shows it is
        // not stored twice.
        assertTrue(AppRun.await(() -> add.getString(R.string.add_alread).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, MsHelper.getInstance(app).getAddedToken(me, "3").size());
    }

    @Test
    public void collectiblesListTheAssetsOwnedAndOpenTheirPages() throws Exception {
        walletTab();
        RecyclerView list = fragment(CollectibleFragment.class).getView().findViewById(R.id.mRecyclerView);
        assertTrue(AppRun.await(() -> row(list, "Pixel Pets", R.id.item_name) != null));
        assertEquals("2", text(row(list, "Pixel Pets", R.id.item_name), R.id.item_des));
        row(list, "Pixel Pets", R.id.item_name).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("address");
        // The page is asked for by contract and owner address.
        assertTrue(url, url.contains("contract=0x7e1f2a3b4c5d6e7f8091a2b3c4d5e6f708192a3b&address=" + me));

        Activity web = AppRun.start(new Intent(app, CollectionWebActivity.class).putExtra("url", url));
        WebView view = web.findViewById(R.id.progressweb);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // onPageFinished is called by hand, since nothing loads under Robolectric.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        AppRun.idle();
        assertEquals(View.VISIBLE, web.findViewById(R.id.screen).getVisibility());

        // On Ropsten the wallet owns no collectibles, so the "none" text is shown instead.
        ropsten();
        walletTab();
        View none = fragment(CollectibleFragment.class).getView().findViewById(R.id.tvinfo);
        assertTrue(AppRun.await(() -> none.isShown() && app.getString(R.string.none).equals(((TextView) none).getText().toString())));
    }

    // ---- helpers ----

    private static void ropsten() {
        Config.setChainId(Config.ropstenId);
        Config.setChainUrl(Config.ropstenUrl);
        Config.setChainName("Ropsten");
    }

    private static String key() {
        return AES.decrypt(Config.getWalletB());
    }

    private String ethOf(String privateKey) {
        return ChainService.getInstance().getEthBalanceText(app, privateKey);
    }

    /** Taps the screen's scan button and refuses the camera it asks for: no scanner starts then. */
    private static void refuseCamera(Activity screen, View scan) {
        while (shadowOf(screen).getNextStartedActivityForResult() != null) ;
        // The queue was drained above, so the next result request is the one this tap makes.
        scan.performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        // Denied, so the check below expects no scanner to start.
        screen.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    private static void pay(Credentials from, String to, BigInteger wei) throws Exception {
        // 1 gwei gas price and no data.
        String signed = TransactionSigner.signTransaction(BigInteger.valueOf(1_000_000_000L), to, wei, "", from, Web3jUtil.getInstance());
        // Only rejection of the send is checked; nothing waits for the transaction to be mined.
        assertFalse(Web3jUtil.getInstance().ethSendRawTransaction(signed).send().hasError());
    }

    private BigInteger nonce() throws Exception {
        // The count of transactions sent from me at the latest block.
        return Web3jUtil.getInstance().ethGetTransactionCount(me, DefaultBlockParameterName.LATEST).send().getTransactionCount();
    }

    /** The main screen from the launcher, its wallet tab's token list once it shows the chain's ETH balance. */
    private RecyclerView walletTab() throws Exception {
        AppRun.launch();
        main = (FragmentActivity) AppRun.next();
        wallet = fragment(TokenFragment.class);
        RecyclerView list = wallet.getView().findViewById(R.id.mRecyclerView);
        String eth = StringUtil.subZeroAndDot(ethOf(key()));
        // Waits until the row shows the current chain's balance; the drain below then throws away
        // the screens started so far, so each test sees only its own.
        assertTrue(AppRun.await(() -> row(list, "ETH") != null && eth.equals(text(row(list, "ETH"), R.id.num))));
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return list;
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type + " not shown");
    }

    /** The coin page of a token row, once it has read the network's gas price (which Send hands on). */
    private Activity open(RecyclerView list, String symbol) throws Exception {
        row(list, symbol).performClick();
        Activity info = AppRun.next();
        assertEquals(Activity_currencyinfo.class, info.getClass());
        // Waits on a private field by name; renaming gasPrice breaks this wait.
        assertTrue(AppRun.await(() -> ReflectionHelpers.getField(info, "gasPrice") != null));
        return info;
    }

    private Activity sendScreen(Activity info) {
        info.findViewById(R.id.btnSend).performClick();
        Activity send = AppRun.next();
        assertEquals(Activity_send.class, send.getClass());
        return send;
    }

    private static void fill(Activity send, String to, String amount) {
        ((EditText) send.findViewById(R.id.rece_address)).setText(to);
        ((EditText) send.findViewById(R.id.amount)).setText(amount);
        // One tap per fill; callers read the resulting toast right after.
        send.findViewById(R.id.btn_send).performClick();
    }

    private static View row(RecyclerView list, String text) {
        return row(list, text, R.id.name);
    }

    /** The shown row whose view id has the text, or null. */
    private static View row(RecyclerView list, String text, int id) {
        // Only rows now attached are searched, so a row off screen gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
