/*
 * Sends a review text to the wallet server for the current wallet and passes the server's reply,
 * or its error message, to the attached view. The constructor attaches the view and builds the API
 * client, so submitReview can be called any time after construction. The method hands the request
 * and its callbacks to the inherited subscribe.
 */
package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.model.entry.CommonModel;
import com.sellerix.wallet.network.api.ApiSubscriber;
import com.sellerix.wallet.network.api.AppApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.view.CommonResultView;

import io.reactivex.Observable;

public class AccountPresenter extends BasePresenter<CommonResultView> {
    private AppApi apiService;
    private LogUtils log = LogUtils.getInstance();

    public AccountPresenter(CommonResultView commonResultView) {
        attachView(commonResultView);
        apiService = RetrofitFactory.createRetrofit("https://wallet-server.example/server/").create(AppApi.class);
    }

    public void submitReview(String content) {
        // The login token and wallet address are read from Config at call time, so they match
        // whichever account is stored when the review is sent.
        Observable<CommonModel> observable = apiService.submitReview(Config.getLogintoken(), Config.getWalletAddress(), content);
        subscribe(observable, new ApiSubscriber<CommonModel>() {

            @Override
            public void onSuccess(CommonModel model) {
                view.showCommonResult(model);
            }

            @Override
            public void onFailure(String msg) {
                view.showMessage(msg);
            }

            // Nothing runs on finish here, unlike the presenters that hide a loading indicator.
            @Override
            public void onFinish() {

            }
        });
    }


}
