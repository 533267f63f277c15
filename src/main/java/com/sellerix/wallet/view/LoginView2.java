/*
 * Loading view that receives a LoginModel result, or error text instead.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;
import com.sellerix.wallet.model.entry.LoginModel;

public interface LoginView2 extends LoadingView {
    void showLogin(LoginModel loginModel);
    void showError(String msg);
}
