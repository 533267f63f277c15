/*
 * Callbacks for a screen that loads the app version, user info, a dapp list and a login result. It
 * has separate toast and error outputs, and its loading state comes from LoadingView.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;
import com.sellerix.wallet.entity.Dapp;
import com.sellerix.wallet.model.entry.BaseModel;
import com.sellerix.wallet.model.entry.LoginModel;
import com.sellerix.wallet.model.entry.UserinfoModel;
import com.sellerix.wallet.model.entry.VersionModel;

public interface DappView2 extends LoadingView {
    void onVersionLoaded(VersionModel model);

    void onUserInfoLoaded(UserinfoModel model);

    void onDappLoaded(BaseModel<Dapp> model);

    void onLoginResult(LoginModel model);

    void showToast(String msg);

    void showError(String msg);
}
