/*
 * Sends a password reset with a phone number and SMS code to the wallet server and reports the
 * result to a ConfirmView. The constructor attaches the view and builds the API client.
 * resetPassword hands the request to the inherited subscribe, shows the returned model on success
 * and the message on failure, and hides loading on finish.
 */
package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.model.entry.CommonModel;
import com.sellerix.wallet.network.api.ApiSubscriber;
import com.sellerix.wallet.network.api.AppApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.view.ConfirmView;

import io.reactivex.Observable;

public class FeedbackPresenter extends BasePresenter<ConfirmView> {
    private AppApi apiService;
    private LogUtils log = LogUtils.getInstance();

    public FeedbackPresenter(ConfirmView confirmView) {
        attachView(confirmView);
        apiService = RetrofitFactory.createRetrofit("https://wallet-server.example/server/").create(AppApi.class);
    }

    public void resetPassword(String password, String phone, String smsCode) {
        // No login token is sent, only the three arguments, and they are passed unchecked, exactly
        // as given.
        Observable<CommonModel> observable = apiService.resetPassword(password, phone, smsCode);
        subscribe(observable, new ApiSubscriber<CommonModel>() {

            @Override
            public void onSuccess(CommonModel model) {
                log.i("model=" + model);
                view.showCommonResult(model);
            }

            @Override
            public void onFailure(String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }
        });
    }


}
