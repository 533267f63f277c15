/*
 * Loading view that receives a BtcFeeModel, a BtcUnspentModel and a SendBtcTxModel result, each
 * through its own callback, plus separate error and message text.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;
import com.sellerix.wallet.model.entry.BtcFeeModel;
import com.sellerix.wallet.model.entry.BtcUnspentModel;
import com.sellerix.wallet.model.entry.SendBtcTxModel;

public interface BtcView extends LoadingView {
    void showFee(BtcFeeModel model);
    void showUnspent(BtcUnspentModel model);
    void showSendResult(SendBtcTxModel model);

    void showError(String msg);

    void showMessage(String msg);
}
