/*
 * Sends a dapp for review to the wallet server and passes the server's reply or its error text to
 * the attached view. The constructor attaches the view, then builds the API service. submitApp
 * passes the call and its subscriber to the inherited subscribe.
 */
package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.entity.DappUpload;
import com.sellerix.wallet.model.entry.CommonModel;
import com.sellerix.wallet.network.api.ApiSubscriber;
import com.sellerix.wallet.network.api.AppApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.view.SimpleResultView;

public class SubmitAppPresenter extends BasePresenter<SimpleResultView> {
    private AppApi apiService;

    public SubmitAppPresenter(SimpleResultView view) {
        attachView(view);
        // The base URL is fixed here, so every call this presenter makes goes to that one server.
        apiService = RetrofitFactory.createRetrofit("https://wallet-server.example/server/").create(AppApi.class);
    }

    /** Sends a dapp for review under the signed-in account. */
    public void submitApp(DappUpload dapp) {
        // The login token is read from Config at each submission; when nobody is signed in,
        // Config's empty default is sent as it stands.
        subscribe(apiService.submitDapp(dapp, Config.getLogintoken()), new ApiSubscriber<CommonModel>() {
            @Override
            public void onSuccess(CommonModel model) {
                view.showCommonResult(model);
            }

            @Override
            public void onFailure(String msg) {
                // A failure reaches the view as a plain message, not through showCommonResult.
                view.showMessage(msg);
            }

            // Nothing has to be reset after either outcome, so this is left empty.
            @Override
            public void onFinish() {
            }
        });
    }
}
