/*
 * Login callbacks: the LoginModel when a reply arrives, otherwise onLoginFailure.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;
import com.sellerix.wallet.model.entry.LoginModel;

public interface LoginView extends LoadingView {
    void onLoginResult(LoginModel model);

    void onLoginFailure();
}
