/*
 * Logs the user out through the backend. logout sends the stored login token as the Authorization
 * header and passes the server's CommonModel, or a failure message, to the view.
 */
package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.model.entry.CommonModel;
import com.sellerix.wallet.network.api.ApiSubscriber;
import com.sellerix.wallet.network.api.AppApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.view.CommonView;

public class LogoutPresenter extends BasePresenter<CommonView>{
    private LogUtils logger=LogUtils.getInstance();
    private AppApi appApi;

    public LogoutPresenter(CommonView view){
        this.attachView(view);
        this.appApi=RetrofitFactory.createRetrofit("https://backend.example/server/").create(AppApi.class);
    }

    public void logout() {
        subscribe(appApi.logout(Config.getLogintoken()), new ApiSubscriber<CommonModel>() {
            @Override
            public void onSuccess(CommonModel commonModel) {
                view.showCommonResult(commonModel);
            }

            @Override
            public void onFailure(String msg) {
                // The message has already been mapped by ApiSubscriber, for example a 504 arrives
                // as the busy text.
                view.showError(msg);
            }

            @Override
            public void onFinish() {
                // ApiSubscriber calls onFinish after both completion and failure, so loading is
                // hidden either way.
                view.hideLoading();
            }
        });
    }
}
