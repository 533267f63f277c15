/*
 * Loading view that receives a TransactionWeb3, a TxHashResult and an Apikey, each through its own
 * callback, plus message text and separate request-error and pay-error notices.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;
import com.sellerix.wallet.entity.Apikey;
import com.sellerix.wallet.entity.TransactionWeb3;
import com.sellerix.wallet.entity.TxHashResult;

public interface TransactionView extends LoadingView {
    void showTransaction(TransactionWeb3 transaction);

    void showTxHash(TxHashResult txHash);

    void showMessage(String msg);

    void showRequestError();

    void showPayError();

    void showApikey(Apikey apikey);

}
