/*
 * Logs a user in against the wallet server and reports the outcome to a LoginView2. The
 * constructor attaches the view and builds the API client. login sends the User as given, shows
 * the returned LoginModel on success and sends the failure message to showError. It hides loading
 * on finish and logs each step.
 */
package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.model.entry.LoginModel;
import com.sellerix.wallet.model.entry.User;
import com.sellerix.wallet.network.api.ApiSubscriber;
import com.sellerix.wallet.network.api.AppApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.view.LoginView2;

import io.reactivex.Observable;

public class LoginPresenter2 extends BasePresenter<LoginView2> {
    private AppApi apiService;
    private LogUtils log = LogUtils.getInstance();

    public LoginPresenter2(LoginView2 loginView) {
        attachView(loginView);
        apiService = RetrofitFactory.createRetrofit("https://wallet-server.example/server/").create(AppApi.class);
    }

    public void login(User user) {
        // The User is handed to the API as is; no field is checked here.
        Observable<LoginModel> observable = apiService.login(user);
        subscribe(observable, new ApiSubscriber<LoginModel>() {

            @Override
            public void onSuccess(LoginModel model) {
                log.i("model=" + model.toString());
                view.showLogin(model);
            }

            @Override
            public void onFailure(String msg) {
                log.i("msg=" + msg);
                // Failures go to showError, where the other presenters call showMessage.
                view.showError(msg);
            }

            @Override
            public void onFinish() {
                log.i("onFinish");
                view.hideLoading();
            }
        });
    }
}
