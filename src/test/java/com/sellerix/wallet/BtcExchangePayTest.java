package com.sellerix.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import com.sellerix.wallet.activity.me.SwitchWalletActivity;
import com.sellerix.wallet.activity.wallet.btc.BtcDealInfoActivity;
import com.sellerix.wallet.activity.wallet.btc.BtcSendActivity;
import com.sellerix.wallet.activity.wallet.btc.BtcWalletActivity;
import com.sellerix.wallet.activity.wallet.iex.ExchangeActivity;
import com.sellerix.wallet.activity.wallet.iex.ExchangeTransactionActivity;
import com.sellerix.wallet.activity.wallet.iex.IEXActivity;
import com.sellerix.wallet.network.api.BchApi;
import com.sellerix.wallet.network.api.BtcApi;
import com.sellerix.wallet.network.api.ChainExplorerApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.presenter.WalletImportPresenter;
import com.sellerix.wallet.activity.linkedme.UriSchemeProcessActivity;
import com.sellerix.wallet.stubserver.StubServer;
import com.sellerix.wallet.util.AES;
import com.sellerix.wallet.util.BCryptUtil;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.Web3jUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.bitcoinj.core.ECKey;
import org.bitcoinj.params.MainNetParams;
import org.web3j.protocol.core.DefaultBlockParameterName;
import org.web3j.utils.Convert;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Duration;
import java.security.SecureRandom;

@RunWith(RobolectricTestRunner.class)
public class BtcExchangePayTest {
    private static final String ETH_ADDRESS = "0x9858effd232b4033e47d90003d41ec34ecaeda94";
    private static final String ETH_KEY = "1ab42cc412b618bdea3a599e3c9bae199ebf030895b039e9db1e30dafb12b727";
    private static final String PIN = "123456";
    private static final String PHRASE = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about";
    private static final String BTC_ADDRESS = "1LqBGSKuX5yYUonjxT5qGfpUsXKYYWeabA";

    /** The funded BTC wallet, imported as the app imports one (keys encrypted into the BTC store). */
    private static void fundedBtcWallet() {
        new WalletImportPresenter(null).deriveAddressesAndEncrypt(PHRASE).toBlocking().value();
    }

    private static long btcBalance(String address) {
        return Long.parseLong(RetrofitFactory.createRetrofit("https://blockchain.info/").create(ChainExplorerApi.class)
                .getAddressBalance(address, "0").blockingFirst().trim());
    }

    private static BtcWalletActivity btcWalletScreen() throws Exception {
        BtcWalletActivity wallet = (BtcWalletActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), BtcWalletActivity.class));
        TextView balance = wallet.findViewById(R.id.btcBalance);
        assertTrue(AppRun.await(() -> balance.getText().length() > 0));
        return wallet;
    }

    private static void text(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        AppRun.idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lays the list out as the screen would: the texts of each row. */
    private static java.util.List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(String.join("|", texts((ViewGroup) list.getChildAt(i))));
        return rows;
    }

    private static java.util.List<String> texts(ViewGroup row) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            View v = row.getChildAt(i);
            if (v instanceof TextView) out.add(((TextView) v).getText().toString());
            if (v instanceof ViewGroup) out.addAll(texts((ViewGroup) v));
        }
        return out;
    }

    private static int rowWith(RecyclerView list, String text) {
        java.util.List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(text)) return list.getChildAdapterPosition(list.getChildAt(i));
        throw new AssertionError(text + " not in " + rows);
    }

    private static void tapRow(RecyclerView list, int position) {
        rows(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppRun.idle();
    }

    /** The funded ETH wallet (as the import stores it) behind a PIN, on mainnet. */
    private static void fundedEthWallet() {
        Config.setWalletAddress(ETH_ADDRESS);
        Config.setWalletB(AES.encrypt(ETH_KEY));
        Config.setWalletPwd(BCryptUtil.hashpw(PIN, BCryptUtil.gensalt(4)));
        Config.setChainId(Config.mainnetId);
        Config.setChainUrl(Config.mainnetUrl);
    }

    private static String freshEthAddress() {
        byte[] b = new byte[20];
        new SecureRandom().nextBytes(b);
        return "0x" + new BigInteger(1, b).add(BigInteger.ONE.shiftLeft(160)).toString(16).substring(1);
    }

    private static BigInteger ethBalance(String address) throws Exception {
        return Web3jUtil.getInstance().ethGetBalance(address, DefaultBlockParameterName.LATEST).send().getBalance();
    }

    /** Opens a payment link as the system would, and follows the screens the app starts up to PayActivity. */
    private static PayActivity openPayLink(String query) {
        Uri link = Uri.parse("sellerixwallet://linkedme?" + query);
        AppRun.start(new Intent(Intent.ACTION_VIEW, link).setClass(RuntimeEnvironment.getApplication(), UriSchemeProcessActivity.class));
        for (Activity a = AppRun.next(); ; a = AppRun.next()) {
            assertNotNull("PayActivity was never started", a);
            if (a instanceof PayActivity) return (PayActivity) a;
        }
    }

    /** Types digits on the PIN keyboard of the dialog shown last. */
    private static void typePin(String pin) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup keyboard = dialog.findViewById(R.id.custom_key_board);
        for (char c : pin.toCharArray()) key(keyboard, String.valueOf(c)).performClick();
        AppRun.idle();
    }

    private static View key(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
            if (v instanceof ViewGroup && key((ViewGroup) v, text) != null) return key((ViewGroup) v, text);
        }
        return null;
    }

    @Test
    public void deepLinkPaymentIsSignedBehindThePinSentAndReported() throws Exception {
        StubServer server = AppRun.server();
        fundedEthWallet();
        String to = freshEthAddress(), paidId = "order-" + System.nanoTime();
        PayActivity pay = openPayLink("to=" + to + "&amount=10000000000000000&key=demo-dapp-key&chainId=1&paidId=" + paidId);
        View payInfo = pay.findViewById(R.id.payInfo);
        TextView total = pay.findViewById(R.id.convertedTotal);
        assertTrue(AppRun.await(() -> payInfo.getVisibility() == View.VISIBLE && total.getText().length() > 0));
        assertEquals(to, ((TextView) pay.findViewById(R.id.toAddress)).getText().toString());

        pay.findViewById(R.id.pay).performClick();
        ShadowToast.reset();
        typePin("000000");
        assertTrue(AppRun.await(() -> pay.getString(R.string.pwd_error).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(BigInteger.ZERO, ethBalance(to));

        pay.findViewById(R.id.pay).performClick();
        typePin(PIN);
        assertTrue(AppRun.await(pay::isFinishing));
        assertEquals(new BigInteger("10000000000000000"), ethBalance(to));
        assertTrue(AppRun.await(() -> server.paidBy(paidId) != null));
    }

    @Test
    public void btcWalletShowsBalanceAndHistoryAndSendsWithTheRightFeeAndChange() throws Exception {
        AppRun.server();
        fundedBtcWallet();
        SwitchWalletActivity switcher = (SwitchWalletActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SwitchWalletActivity.class));
        RecyclerView btcList = switcher.findViewById(R.id.recycleViewBTC);
        assertTrue(AppRun.await(() -> btcList.getAdapter() != null));
        tapRow(btcList, rowWith(btcList, BTC_ADDRESS));
        Activity screen;
        while (!((screen = AppRun.next()) instanceof BtcWalletActivity)) assertNotNull(screen);
        BtcWalletActivity wallet = (BtcWalletActivity) screen;
        TextView balance = wallet.findViewById(R.id.btcBalance);
        ListView history = wallet.findViewById(R.id.btcTransactions);
        assertTrue(AppRun.await(() -> balance.getText().length() > 0 && history.getCount() > 0));
        long before = btcBalance(BTC_ADDRESS);
        assertEquals(BigDecimal.valueOf(before, 8).stripTrailingZeros().toPlainString() + " BTC", balance.getText().toString());
        assertEquals(BigDecimal.valueOf(before, 8).stripTrailingZeros().toPlainString(), Config.getBTCNum());
        history.performItemClick(null, 0, 0);
        BtcDealInfoActivity deal = (BtcDealInfoActivity) AppRun.next();
        assertTrue(((RecyclerView) deal.findViewById(R.id.output)).getAdapter().getItemCount() > 0);

        wallet.findViewById(R.id.btcSend).performClick();
        BtcSendActivity send = (BtcSendActivity) AppRun.next();
        assertTrue(AppRun.await(() -> text(send, R.id.btcFee).length() > 0));
        long rate = Long.parseLong(text(send, R.id.btcFee).replaceAll("\\D", ""));
        String to = new ECKey().toAddress(MainNetParams.get()).toString();
        text(send, R.id.btcTo, to);
        text(send, R.id.btcAmount, "0.001");
        send.findViewById(R.id.btcSendNow).performClick();
        assertTrue(AppRun.await(send::isFinishing));
        assertEquals(100000L, btcBalance(to));
        int inputs = RetrofitFactory.createRetrofit("https://blockexplorer.com/").create(BtcApi.class)
                .getTransactions(to, "0", "1").blockingFirst().getItems().get(0).getVin().size();
        assertEquals(before - 100000L - rate * (inputs * 180 + 118), btcBalance(BTC_ADDRESS));
    }

    @Test
    public void btcSendRefusesABadAddressAndMoreThanTheBalance() throws Exception {
        AppRun.server();
        fundedBtcWallet();
        BtcSendActivity send = (BtcSendActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), BtcSendActivity.class));
        assertTrue(AppRun.await(() -> text(send, R.id.btcFee).length() > 0));
        long before = btcBalance(BTC_ADDRESS);
        text(send, R.id.btcTo, "1LqBGSKuX5yYUonjxT5qGfpUsXKYYWeabB");
        text(send, R.id.btcAmount, "0.001");
        assertEquals(send.getString(R.string.btc_address_error), toastAfter(send.findViewById(R.id.btcSendNow)));
        text(send, R.id.btcTo, new ECKey().toAddress(MainNetParams.get()).toString());
        text(send, R.id.btcAmount, "1000");
        assertEquals(send.getString(R.string.balance_error), toastAfter(send.findViewById(R.id.btcSendNow)));
        assertEquals(before, btcBalance(BTC_ADDRESS));
    }

    /** Types the amount on the exchange screen (once the pair's minimum is below it) and lets its input delay pass until the quote arrives. */
    private static void quote(IEXActivity iex, String amount) throws Exception {
        assertTrue(AppRun.await(() -> !text(iex, R.id.minAmountNum).isEmpty() && new BigDecimal(text(iex, R.id.minAmountNum)).compareTo(new BigDecimal(amount)) < 0));
        text(iex, R.id.amount, amount);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(AppRun.await(() -> text(iex, R.id.amountTo).length() > 0));
    }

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
    public void exchangeEthForBtcPaysTheOrderAndTheHistoryShowsItFinished() throws Exception {
        AppRun.server();
        fundedEthWallet();
        fundedBtcWallet();
        BtcWalletActivity wallet = btcWalletScreen();
        long btcBefore = btcBalance(BTC_ADDRESS);
        wallet.findViewById(R.id.btcExchange).performClick();
        IEXActivity iex = (IEXActivity) AppRun.next();
        quote(iex, "0.1");
        String amountTo = text(iex, R.id.amountTo);
        iex.findViewById(R.id.exchange).performClick();
        ExchangeActivity exchange = (ExchangeActivity) AppRun.next();
        assertEquals(BTC_ADDRESS, text(exchange, R.id.toAddress));
        assertTrue(AppRun.await(() -> text(exchange, R.id.tvGasPrice).contains("Gwei") && field(exchange, "balance") != null));
        exchange.findViewById(R.id.exchange).performClick();
        assertTrue(AppRun.await(exchange::isFinishing));
        assertEquals(btcBefore + new BigDecimal(amountTo).movePointRight(8).longValueExact(), btcBalance(BTC_ADDRESS));

        iex.findViewById(R.id.imgMenu).performClick();
        ExchangeTransactionActivity history = (ExchangeTransactionActivity) AppRun.next();
        RecyclerView list = history.findViewById(R.id.recyclerView);
        String row = "ETH \u2192 BTC|finished|0.1 \u2192 " + new BigDecimal(amountTo).setScale(6, BigDecimal.ROUND_HALF_UP);
        assertTrue(AppRun.await(() -> rows(list).stream().anyMatch(r -> r.startsWith(row))));
    }

    /** Taps the button: the toast it brings up. */
    /** Picks a coin in the list dialog the button opens. */
    private static void pickCoin(Activity iex, int button, String coin) throws Exception {
        iex.findViewById(button).performClick();
        RecyclerView coins = ShadowDialog.getLatestDialog().findViewById(R.id.recycleViewIEX);
        assertTrue(AppRun.await(() -> coins.getAdapter().getItemCount() > 0));
        tapRow(coins, rowWith(coins, coin));
    }

    @Test
    public void exchangeBtcForEthSignsTheBtcPaymentAndThePayoutArrives() throws Exception {
        AppRun.server();
        fundedEthWallet();
        fundedBtcWallet();
        BtcWalletActivity wallet = btcWalletScreen();
        BigInteger ethBefore = ethBalance(ETH_ADDRESS);
        long btcBefore = btcBalance(BTC_ADDRESS);
        wallet.findViewById(R.id.btcExchange).performClick();
        IEXActivity iex = (IEXActivity) AppRun.next();
        pickCoin(iex, R.id.coin, "BTC");
        pickCoin(iex, R.id.coinTo, "ETH");
        quote(iex, "0.005");
        String amountTo = text(iex, R.id.amountTo);
        iex.findViewById(R.id.exchange).performClick();
        ExchangeActivity exchange = (ExchangeActivity) AppRun.next();
        assertEquals(ETH_ADDRESS, text(exchange, R.id.toAddress));
        assertTrue(AppRun.await(() -> field(exchange, "encryptedKey") != null && ((int[]) field(exchange, "feeRates"))[0] > 0
                && !((java.util.List<?>) field(exchange, "unspentOutputs")).isEmpty()));
        exchange.findViewById(R.id.exchange).performClick();
        assertTrue(AppRun.await(exchange::isFinishing));
        assertEquals(ethBefore.add(Convert.toWei(amountTo, Convert.Unit.ETHER).toBigIntegerExact()), ethBalance(ETH_ADDRESS));
        assertTrue(btcBalance(BTC_ADDRESS) < btcBefore - 500000L);
    }

    @Test
    public void btcExchangeIsRefusedWhenTheWalletBalanceDoesNotCoverIt() throws Exception {
        AppRun.server();
        fundedEthWallet();
        fundedBtcWallet();
        btcWalletScreen();
        long before = btcBalance(BTC_ADDRESS);
        ExchangeActivity exchange = (ExchangeActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), ExchangeActivity.class)
                .putExtra("amountFrom", "5").putExtra("amountTo", "130").putExtra("addressFrom", BTC_ADDRESS).putExtra("addressTo", ETH_ADDRESS)
                .putExtra("coinFrom", "BTC").putExtra("coinTo", "ETH").putExtra("rateNum", "26").putExtra("ccyType", "00"));
        assertTrue(AppRun.await(() -> field(exchange, "encryptedKey") != null));
        assertEquals(exchange.getString(R.string.balance_error), toastAfter(exchange.findViewById(R.id.exchange)));
        assertEquals(before, btcBalance(BTC_ADDRESS));
    }

    @Test
    public void ltcHistoryOfTheImportedPhrase() throws Exception {
        AppRun.server();
        fundedBtcWallet();
        assertEquals("LUWPbpM43E2p7ZSh8cyTBEkvpHmr3cB8Ez", Config.getLTCAddress());
        btcWalletScreen().findViewById(R.id.btcLtc).performClick();
        Activity ltc = AppRun.next();
        ListView history = ltc.findViewById(R.id.ltcTransactions);
        assertTrue(AppRun.await(() -> history.getCount() > 0));
        View row = history.getAdapter().getView(history.getCount() - 1, null, history);
        assertEquals("+10", ((TextView) row.findViewById(R.id.num)).getText().toString());
    }

    @Test
    public void bchBalanceAndPayment() throws Exception {
        AppRun.server();
        fundedBtcWallet();
        btcWalletScreen().findViewById(R.id.btcBch).performClick();
        Activity bch = AppRun.next();
        assertTrue(AppRun.await(() -> text(bch, R.id.bchBalance).endsWith(" BCH") && text(bch, R.id.bchFee).length() > 0));
        String to = new ECKey().toAddress(MainNetParams.get()).toString();
        text(bch, R.id.bchTo, to);
        text(bch, R.id.bchAmount, "0.01");
        bch.findViewById(R.id.bchSendNow).performClick();
        BchApi api = RetrofitFactory.createRetrofit("https://blockdozer.com/").create(BchApi.class);
        assertTrue(AppRun.await(() -> api.getUnspentOutputs(to).blockingFirst().size() == 1));
        assertEquals(1000000L, api.getUnspentOutputs(to).blockingFirst().get(0).getSatoshis());
    }

    @Test
    public void payLinkWithAnUnknownKeyIsRefused() throws Exception {
        AppRun.server();
        fundedEthWallet();
        PayActivity pay = openPayLink("to=" + freshEthAddress() + "&amount=1000&key=no-such-key&chainId=1&paidId=x");
        assertTrue(AppRun.await(() -> pay.findViewById(R.id.error).getVisibility() == View.VISIBLE));
        assertEquals(pay.getString(R.string.request_error), text(pay, R.id.errorInfo));
        assertEquals(View.GONE, pay.findViewById(R.id.payInfo).getVisibility());
    }

    private static String toastAfter(View button) throws InterruptedException {
        ShadowToast.reset();
        button.performClick();
        AppRun.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
