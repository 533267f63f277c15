package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.util.BCryptUtil;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.view.BooleanView;

public class SetPwdPresenter extends BasePresenter<BooleanView> {

    public SetPwdPresenter(BooleanView view) {
        attachView(view);
    }

    /** Whether the typed PIN is the wallet PIN now set. */
    public void checkOldPwd(String pwd) {
        view.showStatus(BCryptUtil.checkpw(pwd, Config.getWalletPwd()));
    }
}
