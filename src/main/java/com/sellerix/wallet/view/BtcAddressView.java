/*
 * Loading view that receives a BtcModel, with separate callbacks for message text and error text.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;
import com.sellerix.wallet.model.entry.BtcModel;

public interface BtcAddressView extends LoadingView {
    void showBtcInfo(BtcModel btcModel);
    void showMessage(String satoshi);

    void showError(String satoshi);
}
