/*
 * Callbacks for an exchange screen that pays on chain: address lists, a gas price in wei, a
 * balance, the exchange order, a private key in its encrypted form, and the BTC fee, unspent
 * outputs and sent transaction. Each result has its own method, and failures come through
 * onTransactionFailed, onExchangeError or showMessage.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;
import com.sellerix.wallet.model.entry.BtcFeeModel;
import com.sellerix.wallet.model.entry.BtcUnspentModel;
import com.sellerix.wallet.model.entry.CcyTransactionModel;
import com.sellerix.wallet.model.entry.SendBtcTxModel;

import java.util.ArrayList;

public interface ExchangeView2 extends LoadingView {
    void showAddresses(ArrayList<String> list);

    void onBtcAddressesLoaded();

    void onCoinAddressesLoaded();

    void showGasPrice(String wei);

    void showCurrencyBalance(String balance);

    void onCcyTransaction(CcyTransactionModel model);

    void saveExchange();

    void onTransactionFailed();

    void closeView();

    void onPrivateKey(String encryptedKey);

    void onBtcFee(BtcFeeModel model);

    void onBtcUnspent(BtcUnspentModel model);

    void onBtcTxSent(SendBtcTxModel model);

    void onExchangeError(String msg);

    void showMessage(String msg);
}
