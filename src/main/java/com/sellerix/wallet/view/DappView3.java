/*
 * Loading view that receives a DappinfoModel and a DappActivity model separately, plus message
 * text and a hideProgress call.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;
import com.sellerix.wallet.model.entry.DappActivity;
import com.sellerix.wallet.model.entry.DappinfoModel;

public interface DappView3 extends LoadingView {
    void showDappInfo(DappinfoModel model);
    void showDappActivity(DappActivity model);
    void showMessage(String msg);
    void hideProgress();
}
