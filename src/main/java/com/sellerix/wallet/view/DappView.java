package com.sellerix.wallet.view;

import com.sellerix.wallet.model.entry.DappActivity;
import com.sellerix.wallet.model.entry.DappinfoModel;

/** DappView3 for a screen that lists only a dapp's asset events (DappPresenter = DappPresenter2). */
public interface DappView extends DappView3 {
    void showDappInfo(DappActivity model);

    @Override
    default void showDappActivity(DappActivity model) {
        showDappInfo(model);
    }

    @Override
    default void showDappInfo(DappinfoModel model) {
    }

    @Override
    default void showMessage(String msg) {
    }

    @Override
    default void hideProgress() {
        hideLoading();
    }
}
