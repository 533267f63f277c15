/*
 * Loading view that receives one KycModel, or message text to show.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;
import com.sellerix.wallet.model.entry.KycModel;

public interface KycView extends LoadingView {
    void showKyc(KycModel model);
    void showMessage(String msg);
}
