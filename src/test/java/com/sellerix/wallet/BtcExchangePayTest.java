/*
 * Drives the wallet's BTC, LTC and BCH screens, the coin exchange and payment links through
 * Robolectric, against the local stub server that AppRun starts and points the app at. Before each
 * test, fundedWallets stores the ETH wallet behind a PIN and imports the test phrase, so every
 * screen finds the same funded addresses. Each test starts screens with AppRun, types into fields,
 * taps buttons and polls with AppRun.await until the background work has finished. It then checks
 * balances by calling the same APIs the app uses. Private helpers lay out lists, read their rows,
 * find private fields by reflection and enter digits on the PIN keyboard.
 */
package com.sellerix.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sellerix.wallet.activity.linkedme.PayActivity;
import com.sellerix.wallet.activity.linkedme.UriSchemeProcessActivity;
import com.sellerix.wallet.activity.me.SwitchWalletActivity;
import com.sellerix.wallet.activity.wallet.btc.BtcDealInfoActivity;
import com.sellerix.wallet.activity.wallet.btc.BtcSendActivity;
import com.sellerix.wallet.activity.wallet.btc.BtcWalletActivity;
import com.sellerix.wallet.activity.wallet.iex.ExchangeActivity;
import com.sellerix.wallet.activity.wallet.iex.ExchangeTransactionActivity;
import com.sellerix.wallet.network.api.BchApi;
import com.sellerix.wallet.network.api.BtcApi;
import com.sellerix.wallet.network.api.ChainExplorerApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.presenter.WalletImportPresenter;
import com.sellerix.wallet.stubserver.StubServer;
import com.sellerix.wallet.transfer.ChainService;
import com.sellerix.wallet.util.AES;
import com.sellerix.wallet.util.BCryptUtil;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.Web3jUtil;

import org.bitcoinj.core.ECKey;
import org.bitcoinj.params.MainNetParams;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.web3j.protocol.core.DefaultBlockParameterName;
import org.web3j.utils.Convert;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** BTC/LTC/BCH wallets, the coin exchange and dapp payment links, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BtcExchangePayTest {
    /**
     * Tests compare these with the addresses the screens show (for example the exchange's
     * toAddress), so they must match what the import of the test phrase gives.
     */
    private static final String ETH = "0x9858effd232b4033e47d90003d41ec34ecaeda94", BTC = "1LqBGSKuX5yYUonjxT5qGfpUsXKYYWeabA";
    private static final String PIN = "123456";
    /**
     * Kept so that the payment-link test can ask the server, through paidBy, whether the payment
     * was reported.
     */
    private StubServer server;

    /** The funded wallets of the test phrase: ETH as the import keeps it (behind a PIN), BTC imported into the key store. */
    @Before
    public void fundedWallets() throws Exception {
        // Runs first so that the wallet.server property already points the app's hosts at the
        // local server before the import below makes any call.
        server = AppRun.server();
        Config.setWalletAddress(ETH);
        // The ETH key is stored encrypted with the app's own AES helper, so screens that decrypt
        // it with AES.decrypt get back the same key.
        Config.setWalletB(AES.encrypt("1ab42cc412b618bdea3a599e3c9bae199ebf030895b039e9db1e30dafb12b727"));
        // Cost factor 4 is BCrypt's lowest, which keeps the hashing fast; PIN checks compare the
        // typed digits against this hash.
        Config.setWalletPwd(BCryptUtil.hashpw(PIN, BCryptUtil.gensalt(4)));
        // Blocks on the import so that the BTC, LTC and BCH addresses and keys are stored before
        // any screen starts; the presenter gets no view.
        new WalletImportPresenter(null).deriveAddressesAndEncrypt("abandon abandon abandon abandon abandon abandon abandon "
                + "abandon abandon abandon abandon about").toBlocking().value();
    }

    /**
     * Uses an explicit intent, so the screen starts directly and not through the launcher.
     */
    private static Activity start(Class<? extends Activity> screen) {
        return AppRun.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * Throws ClassCastException if the id is not a TextView; an EditText is a TextView and works.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The idle lets watchers on the field run the work they post to the main looper before the
     * next step.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        AppRun.idle();
    }

    /**
     * Resetting first keeps an earlier toast from being returned; the result is null when no toast
     * appears within AppRun.await's 10 seconds.
     */
    private static String toastAfter(View button) throws InterruptedException {
        ShadowToast.reset();
        button.performClick();
        AppRun.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * A new random key gives an address with no history, so its balance after a send equals
     * exactly the amount sent.
     */
    private static String newBtcAddress() {
        return new ECKey().toAddress(MainNetParams.get()).toString();
    }

    /**
     * The explorer API returns the balance in satoshis as a string; blockingFirst waits for the
     * response on the test thread.
     */
    private static long btcBalance(String address) {
        return Long.parseLong(RetrofitFactory.createRetrofit("https://blockchain.info/").create(ChainExplorerApi.class)
                .getAddressBalance(address, "0").blockingFirst());
    }

    /**
     * Reads the balance at the latest block, in wei, using the same Web3j client the app uses.
     */
    private static BigInteger ethBalance(String address) throws Exception {
        return Web3jUtil.getInstance().ethGetBalance(address, DefaultBlockParameterName.LATEST).send().getBalance();
    }

    /**
     * A wallet screen counts as ready once its balance label is filled in; the assertion fails the
     * test if that takes longer than 10 seconds.
     */
    private static BtcWalletActivity btcWallet() throws Exception {
        Activity wallet = start(BtcWalletActivity.class);
        assertTrue(AppRun.await(() -> !text(wallet, R.id.btcBalance).isEmpty()));
        return (BtcWalletActivity) wallet;
    }

    /** The list laid out as on screen: the texts of each row. */
    private static List<String> rows(RecyclerView list) {
        // Width is exactly 1080 and height at most 1920, so only rows that fit in that height are
        // laid out and counted by getChildCount.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<String> rows = new ArrayList<>();
        // Child i is the i-th row on screen, which is why tapRow can click getChildAt at the same
        // index it matched.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(texts(list.getChildAt(i)));
        return rows;
    }

    /**
     * Depth-first, with each TextView's text followed by a bar: a row holding "ETH → BTC" and
     * "finished" gives "ETH → BTC|finished|".
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts.append(texts(((ViewGroup) view).getChildAt(i)));
        return texts.toString();
    }

    private static void tapRow(RecyclerView list, String text) {
        List<String> rows = rows(list);
        // Matches by substring and clicks every row that matches, not only the first.
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(text)) list.getChildAt(i).performClick();
        AppRun.idle();
    }

    /**
     * getDeclaredField only searches the runtime class itself, so a field inherited from a
     * superclass is not found and the call throws IllegalStateException.
     */
    private static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void btcWalletShowsBalanceAndHistoryAndSendsWithTheRightFeeAndChange() throws Exception {
        // Enters the BTC wallet the way a user does, through the wallet switcher's BTC list,
        // instead of starting BtcWalletActivity directly.
        RecyclerView addresses = start(SwitchWalletActivity.class).findViewById(R.id.recycleViewBTC);
        assertTrue(AppRun.await(() -> addresses.getAdapter() != null));
        tapRow(addresses, BTC);
        Activity wallet;
        while (!((wallet = AppRun.next()) instanceof BtcWalletActivity)) assertNotNull(wallet);
        ListView history = wallet.findViewById(R.id.btcTransactions);
        // An effectively final copy of wallet for the lambda below, because wallet is reassigned
        // in the loop.
        Activity w = wallet;
        assertTrue(AppRun.await(() -> !text(w, R.id.btcBalance).isEmpty() && history.getCount() > 0));
        long before = btcBalance(BTC);
        // Scale 8 turns satoshis into BTC: 150000000 becomes 1.50000000, which prints as 1.5 once
        // trailing zeros are stripped.
        assertEquals(BigDecimal.valueOf(before, 8).stripTrailingZeros().toPlainString(), Config.getBTCNum());
        assertEquals(Config.getBTCNum() + " BTC", text(wallet, R.id.btcBalance));
        // Clicks the first history row, which should open that transaction's details with a
        // non-empty list of outputs.
        history.performItemClick(null, 0, 0);
        BtcDealInfoActivity deal = (BtcDealInfoActivity) AppRun.next();
        assertTrue(((RecyclerView) deal.findViewById(R.id.output)).getAdapter().getItemCount() > 0);

        wallet.findViewById(R.id.btcSend).performClick();
        BtcSendActivity send = (BtcSendActivity) AppRun.next();
        assertTrue(AppRun.await(() -> !text(send, R.id.btcFee).isEmpty()));
        // Keeps only the digits of the fee label to get the rate per byte; any unit text, and any
        // decimal point, is dropped.
        long rate = Long.parseLong(text(send, R.id.btcFee).replaceAll("\\D", ""));
        String to = newBtcAddress();
        type(send, R.id.btcTo, to);
        type(send, R.id.btcAmount, "0.001");
        send.findViewById(R.id.btcSendNow).performClick();
        // The send screen finishes itself after a successful send, so isFinishing marks the point
        // where the transaction has been broadcast.
        assertTrue(AppRun.await(send::isFinishing));
        // 0.001 BTC is 100000 satoshis, and the recipient was a new address, so this must be its
        // whole balance.
        assertEquals(100000L, btcBalance(to));
        // The number of inputs the app spent is read back from the explorer, because the fee grows
        // with it.
        int inputs = RetrofitFactory.createRetrofit("https://blockexplorer.com/").create(BtcApi.class)
                .getTransactions(to, "0", "1").blockingFirst().getItems().get(0).getVin().size();
        // Expected fee is rate times an estimated size: 180 per input, 34 for each of two outputs,
        // plus 10 and 40. At a rate of 20 with one input, that is 20 × (180 + 68 + 10 + 40) = 5960
        // satoshis on top of the 100000 sent.
        assertEquals(before - 100000L - rate * (inputs * 180 + 2 * 34 + 10 + 40), btcBalance(BTC));
    }

    @Test
    public void btcSendRefusesABadAddressAndMoreThanTheBalance() throws Exception {
        // Started directly, without the wallet screen, so the send screen has to load the fee rate
        // by itself.
        Activity send = start(BtcSendActivity.class);
        assertTrue(AppRun.await(() -> !text(send, R.id.btcFee).isEmpty()));
        long before = btcBalance(BTC);
        // Differs from the funded address only in its last character, which breaks the address's
        // checksum, so the screen must refuse it.
        type(send, R.id.btcTo, "1LqBGSKuX5yYUonjxT5qGfpUsXKYYWeabB");
        type(send, R.id.btcAmount, "0.001");
        assertEquals(send.getString(R.string.btc_address_error), toastAfter(send.findViewById(R.id.btcSendNow)));
        type(send, R.id.btcTo, newBtcAddress());
        // 1000 BTC is far above the balance, so the second refusal comes from the balance check,
        // not from the address check.
        type(send, R.id.btcAmount, "1000");
        assertEquals(send.getString(R.string.balance_error), toastAfter(send.findViewById(R.id.btcSendNow)));
        // Neither refused attempt may change the on-chain balance.
        assertEquals(before, btcBalance(BTC));
    }

    @Test
    public void ltcHistoryOfTheImportedPhrase() throws Exception {
        // The LTC address comes from the phrase imported in fundedWallets.
        assertEquals("LUWPbpM43E2p7ZSh8cyTBEkvpHmr3cB8Ez", Config.getLTCAddress());
        btcWallet().findViewById(R.id.btcLtc).performClick();
        ListView history = AppRun.next().findViewById(R.id.ltcTransactions);
        assertTrue(AppRun.await(() -> history.getCount() > 0));
        // Builds the last history row through the adapter, with no layout; this test expects that
        // row to be the +10 funding entry.
        View funding = history.getAdapter().getView(history.getCount() - 1, null, history);
        assertEquals("+10", ((TextView) funding.findViewById(R.id.num)).getText().toString());
    }

    @Test
    public void bchBalanceAndPayment() throws Exception {
        btcWallet().findViewById(R.id.btcBch).performClick();
        Activity bch = AppRun.next();
        // The BCH screen is ready only when the balance shows its unit and the fee rate has
        // loaded; sending before the fee rate loads would use an empty fee.
        assertTrue(AppRun.await(() -> text(bch, R.id.bchBalance).endsWith(" BCH") && !text(bch, R.id.bchFee).isEmpty()));
        String to = newBtcAddress();
        type(bch, R.id.bchTo, to);
        type(bch, R.id.bchAmount, "0.01");
        bch.findViewById(R.id.bchSendNow).performClick();
        BchApi api = RetrofitFactory.createRetrofit("https://blockdozer.com/").create(BchApi.class);
        // The send is confirmed by polling the recipient's unspent outputs until exactly one
        // appears, because nothing here waits for the screen to finish.
        assertTrue(AppRun.await(() -> api.getUnspentOutputs(to).blockingFirst().size() == 1));
        // 0.01 BCH is 1000000 satoshis.
        assertEquals(1000000L, api.getUnspentOutputs(to).blockingFirst().get(0).getSatoshis());
        // sent again from the outputs the screen still holds: the node refuses it, and the user is told
        assertNotNull(toastAfter(bch.findViewById(R.id.bchSendNow)));
        assertEquals(1, api.getUnspentOutputs(to).blockingFirst().size());
    }

    /** From the BTC wallet's exchange button: picks the coins, types the amount, waits out the input delay for the quote. */
    private static Activity quote(String from, String to, String amount) throws Exception {
        // Goes through the BTC wallet's exchange button, so the exchange screen gets the same
        // extras it gets in real use.
        btcWallet().findViewById(R.id.btcExchange).performClick();
        Activity iex = AppRun.next();
        // Opens the source coin picker, then the target coin picker; each is a dialog whose list
        // loads from the server before a row can be tapped.
        for (int button : new int[]{R.id.coin, R.id.coinTo}) {
            iex.findViewById(button).performClick();
            RecyclerView coins = ShadowDialog.getLatestDialog().findViewById(R.id.recycleViewIEX);
            assertTrue(AppRun.await(() -> coins.getAdapter().getItemCount() > 0));
            tapRow(coins, button == R.id.coin ? from : to);
        }
        // Waits until the minimum amount is known and is below the amount to be typed; otherwise
        // the quote is dropped, as the test with the 0.01 amount shows.
        assertTrue(AppRun.await(() -> !text(iex, R.id.minAmountNum).isEmpty()
                && new BigDecimal(text(iex, R.id.minAmountNum)).compareTo(new BigDecimal(amount)) < 0));
        type(iex, R.id.amount, amount);
        // Moves the paused main-looper clock 900 ms forward so the delayed quote request, posted
        // after typing, runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(AppRun.await(() -> !text(iex, R.id.amountTo).isEmpty()));
        return iex;
    }

    @Test
    public void exchangeEthForBtcPaysTheOrderAndTheHistoryShowsItFinished() throws Exception {
        long btcBefore = btcBalance(BTC);
        // 0.1 ETH is converted to BTC, and the payout goes to the funded BTC address.
        Activity iex = quote("ETH", "BTC", "0.1");
        String amountTo = text(iex, R.id.amountTo);
        iex.findViewById(R.id.exchange).performClick();
        ExchangeActivity exchange = (ExchangeActivity) AppRun.next();
        assertEquals(BTC, text(exchange, R.id.toAddress));
        // Paying waits until the gas price label shows Gwei and the private balance field is
        // loaded; tapping before that would not have the balance to check against.
        assertTrue(AppRun.await(() -> text(exchange, R.id.tvGasPrice).contains("Gwei") && field(exchange, "balance") != null));
        exchange.findViewById(R.id.exchange).performClick();
        assertTrue(AppRun.await(exchange::isFinishing));
        // movePointRight(8) turns the quoted BTC into satoshis; longValueExact throws if the quote
        // has more than 8 decimals.
        assertEquals(btcBefore + new BigDecimal(amountTo).movePointRight(8).longValueExact(), btcBalance(BTC));

        iex.findViewById(R.id.imgMenu).performClick();
        RecyclerView orders = ((ExchangeTransactionActivity) AppRun.next()).findViewById(R.id.recyclerView);
        // A history row reads coins, status and amounts, separated by bars, with the received
        // amount rounded half-up to 6 decimals: 0.0345678 gives 0.034568.
        String row = "ETH \u2192 BTC|finished|0.1 \u2192 " + new BigDecimal(amountTo).setScale(6, BigDecimal.ROUND_HALF_UP);
        // Uses startsWith because the row may carry more texts after the amounts.
        assertTrue(AppRun.await(() -> rows(orders).stream().anyMatch(r -> r.startsWith(row))));
    }

    @Test
    public void exchangeOfASixDecimalTokenSendsTheAmountInTheTokensOwnUnits() throws Exception {
        // The token's balance is queried with a unit factor of 1000000, that is 10^6 for its six
        // decimals, using the decrypted ETH key.
        String usdc = "0xa0b86991c6218b36c1d19d4a2e9eb0ce3606eb48", key = AES.decrypt(Config.getWalletB());
        BigDecimal tokensBefore = new BigDecimal(ChainService.getInstance().getTokenBalanceText(key, usdc, "1000000"));
        long btcBefore = btcBalance(BTC);
        Activity iex = quote("USDC", "BTC", "20");
        String amountTo = text(iex, R.id.amountTo);
        iex.findViewById(R.id.exchange).performClick();
        ExchangeActivity exchange = (ExchangeActivity) AppRun.next();
        assertTrue(AppRun.await(() -> text(exchange, R.id.tvGasPrice).contains("Gwei") && field(exchange, "balance") != null));
        exchange.findViewById(R.id.exchange).performClick();
        assertTrue(AppRun.await(exchange::isFinishing));
        // BigDecimal.equals also compares scale, so the expected value is set to the 4 decimals
        // the balance text is compared at: 150.0000 minus 20 gives 130.0000.
        assertEquals(tokensBefore.subtract(new BigDecimal(20)).setScale(4),
                new BigDecimal(ChainService.getInstance().getTokenBalanceText(key, usdc, "1000000")));
        assertEquals(btcBefore + new BigDecimal(amountTo).movePointRight(8).longValueExact(), btcBalance(BTC));
    }

    @Test
    public void anOrderTheServerRefusesSaysSoAndFreesTheButton() throws Exception {
        // Starts the exchange screen directly with a tiny order that the server refuses.
        Activity exchange = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), ExchangeActivity.class)
                .putExtra("amountFrom", "0.000001").putExtra("amountTo", "0.00000003").putExtra("addressFrom", ETH).putExtra("addressTo", BTC)
                .putExtra("coinFrom", "ETH").putExtra("coinTo", "BTC").putExtra("rateNum", "0.03").putExtra("ccyType", "10"));
        assertTrue(AppRun.await(() -> text(exchange, R.id.tvGasPrice).contains("Gwei") && field(exchange, "balance") != null));
        assertEquals(exchange.getString(R.string.request_error), toastAfter(exchange.findViewById(R.id.exchange)));
        // After a failed request the exchange button must be enabled again, so the user can retry.
        assertTrue(exchange.findViewById(R.id.exchange).isEnabled());
    }

    @Test
    public void anAmountFallingToTheMinimumDropsTheQuoteSoNoOrderOpens() throws Exception {
        Activity iex = quote("ETH", "BTC", "0.2");
        // 0.01 is not above the minimum, so the new input clears the earlier quote.
        type(iex, R.id.amount, "0.01");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals("", text(iex, R.id.amountTo));
        iex.findViewById(R.id.exchange).performClick();
        // Without a quote the exchange button opens nothing.
        assertNull(AppRun.next());
    }

    @Test
    public void theRateIsTheQuoteOverTheAmountAndALonePointDropsTheQuote() throws Exception {
        Activity iex = quote("ETH", "BUN", "0.3");
        // The rate shown is the quote divided by the amount, rounded half-up to 6 decimals: a
        // quote of 1.5 for 0.3 gives 5.000000.
        assertEquals(new BigDecimal(text(iex, R.id.amountTo)).divide(new BigDecimal("0.3"), 6, BigDecimal.ROUND_HALF_UP).toString(), text(iex, R.id.rate));
        // A lone decimal point is not a number, so the quote is cleared as for an amount below the
        // minimum.
        type(iex, R.id.amount, ".");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals("", text(iex, R.id.amountTo));
        iex.findViewById(R.id.exchange).performClick();
        assertNull(AppRun.next());
    }

    @Test
    public void exchangeBtcForEthSignsTheBtcPaymentAndThePayoutArrives() throws Exception {
        BigInteger ethBefore = ethBalance(ETH);
        long btcBefore = btcBalance(BTC);
        Activity iex = quote("BTC", "ETH", "0.005");
        String amountTo = text(iex, R.id.amountTo);
        iex.findViewById(R.id.exchange).performClick();
        ExchangeActivity exchange = (ExchangeActivity) AppRun.next();
        assertEquals(ETH, text(exchange, R.id.toAddress));
        // A BTC payment needs the encrypted key, a positive first fee rate and the unspent
        // outputs; all three are read from private fields before paying.
        assertTrue(AppRun.await(() -> field(exchange, "encryptedKey") != null && ((int[]) field(exchange, "feeRates"))[0] > 0
                && !((List<?>) field(exchange, "unspentOutputs")).isEmpty()));
        exchange.findViewById(R.id.exchange).performClick();
        assertTrue(AppRun.await(exchange::isFinishing));
        // The quoted ETH is converted to wei; toBigIntegerExact throws if it has more than 18
        // decimals.
        assertEquals(ethBefore.add(Convert.toWei(amountTo, Convert.Unit.ETHER).toBigIntegerExact()), ethBalance(ETH));
        // 0.005 BTC is 500000 satoshis, and the fee comes on top, so the balance must drop by more
        // than that.
        assertTrue(btcBalance(BTC) < btcBefore - 500000L);
    }

    @Test
    public void btcExchangeIsRefusedWhenTheWalletBalanceDoesNotCoverIt() throws Exception {
        // Opened first so the BTC wallet data is loaded before the exchange screen starts.
        btcWallet();
        long before = btcBalance(BTC);
        Activity exchange = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), ExchangeActivity.class)
                .putExtra("amountFrom", "5").putExtra("amountTo", "130").putExtra("addressFrom", BTC).putExtra("addressTo", ETH)
                .putExtra("coinFrom", "BTC").putExtra("coinTo", "ETH").putExtra("rateNum", "26").putExtra("ccyType", "00"));
        assertTrue(AppRun.await(() -> field(exchange, "encryptedKey") != null));
        assertEquals(exchange.getString(R.string.balance_error), toastAfter(exchange.findViewById(R.id.exchange)));
        // The refused order must leave the on-chain balance as it was.
        assertEquals(before, btcBalance(BTC));
    }

    /** Opens a payment link as the system would, and follows the screens the app starts up to PayActivity. */
    private static PayActivity openPayLink(String to, String key, String paidId, String chainId) {
        // The amount is in wei: 10^16 wei is 0.01 ether. The link carries payee, chain id, dapp
        // key and order id as query parameters.
        Uri link = Uri.parse("sellerixwallet://linkedme?to=" + to + "&amount=10000000000000000&chainId=" + chainId + "&key=" + key + "&paidId=" + paidId);
        // The view intent is aimed at the scheme handler, as the system would deliver the link.
        AppRun.start(new Intent(Intent.ACTION_VIEW, link).setClass(RuntimeEnvironment.getApplication(), UriSchemeProcessActivity.class));
        // Follows every screen the handler starts until a PayActivity appears; a null from next
        // means the app stopped without reaching it.
        for (Activity a = AppRun.next(); ; a = AppRun.next()) {
            assertNotNull("PayActivity was never started", a);
            if (a instanceof PayActivity) return (PayActivity) a;
        }
    }

    /** Taps pay, then the digits on the PIN keyboard it shows. */
    private static void pay(Activity pay, String pin) {
        pay.findViewById(R.id.pay).performClick();
        // The PIN keyboard is in the latest dialog, which the pay tap has just opened.
        ViewGroup keyboard = ShadowDialog.getLatestDialog().findViewById(R.id.custom_key_board);
        // For each digit, scans the first three keys of every keyboard row and clicks the key
        // whose label is that digit.
        for (char digit : pin.toCharArray())
            for (int row = 0; row < keyboard.getChildCount(); row++)
                for (int k = 0; k < 3; k++) {
                    TextView key = (TextView) ((ViewGroup) keyboard.getChildAt(row)).getChildAt(k);
                    if (key.getText().toString().equals(String.valueOf(digit))) key.performClick();
                }
        AppRun.idle();
    }

    @Test
    public void deepLinkPaymentIsSignedBehindThePinSentAndReported() throws Exception {
        // 159 random bits, zero-padded to 40 hex digits, give a new address with no balance, so
        // the later balance is exactly the payment.
        String to = String.format("0x%040x", new BigInteger(159, new java.security.SecureRandom()));
        // The nanoTime suffix makes the order id unique, so paidBy finds only this test's payment.
        String paidId = "order-" + System.nanoTime();
        PayActivity pay = openPayLink(to, "demo-dapp-key", paidId, "1");
        assertTrue(AppRun.await(() -> pay.findViewById(R.id.payInfo).getVisibility() == View.VISIBLE && !text(pay, R.id.convertedTotal).isEmpty()));
        assertEquals(to, text(pay, R.id.toAddress));

        ShadowToast.reset();
        // A wrong PIN must bring up the password error and send nothing, which the zero balance
        // confirms.
        pay(pay, "000000");
        assertTrue(AppRun.await(() -> pay.getString(R.string.pwd_error).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(BigInteger.ZERO, ethBalance(to));

        pay(pay, PIN);
        assertTrue(AppRun.await(pay::isFinishing));
        assertEquals(new BigInteger("10000000000000000"), ethBalance(to));
        // The payment is also reported to the server under the order id, and that report may
        // arrive after the screen has finished.
        assertTrue(AppRun.await(() -> server.paidBy(paidId) != null));
    }

    @Test
    public void payLinkWithAnUnknownKeyOrNetworkIsRefused() throws Exception {
        // An unknown dapp key: the screen shows the request error and hides the payment details.
        PayActivity pay = openPayLink(ETH, "no-such-key", "x", "1");
        assertTrue(AppRun.await(() -> pay.findViewById(R.id.error).getVisibility() == View.VISIBLE));
        assertEquals(pay.getString(R.string.request_error), text(pay, R.id.errorInfo));
        assertEquals(View.GONE, pay.findViewById(R.id.payInfo).getVisibility());

        // The app is switched to Config.ropstenId while the link asks for chain 5, so the link
        // cannot be paid on the current network.
        Config.setChainId(Config.ropstenId);
        PayActivity other = openPayLink(ETH, "demo-dapp-key", "y", "5");
        assertTrue(AppRun.await(() -> other.findViewById(R.id.error).getVisibility() == View.VISIBLE));
        assertEquals(other.getString(R.string.data_error), text(other, R.id.errorInfo));
        assertEquals(View.GONE, other.findViewById(R.id.payInfo).getVisibility());
        // Refusing the link must not switch the app's network.
        assertEquals(Config.ropstenId, Config.getChainId());
    }
}
