/*
 * Fetches the logged-in user's KYC status from the wallet server and shows it on a KycView. The
 * constructor attaches the view and builds the API client. loadKycStatus sends the login token
 * read from Config, shows the model on success and the message on failure, and hides loading when
 * finished.
 */
package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.model.entry.KycModel;
import com.sellerix.wallet.network.api.ApiSubscriber;
import com.sellerix.wallet.network.api.AppApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.view.KycView;

import io.reactivex.Observable;

public class KycPresenter extends BasePresenter<KycView> {
    private AppApi apiService;
    private LogUtils log = LogUtils.getInstance();

    public KycPresenter(KycView kycView) {
        attachView(kycView);
        apiService = RetrofitFactory.createRetrofit("https://wallet-server.example/server/").create(AppApi.class);
    }

    public void loadKycStatus() {
        // The token is read at call time, so a later login is reflected in the next call.
        Observable<KycModel> observable = apiService.getKyc(Config.getLogintoken());
        subscribe(observable, new ApiSubscriber<KycModel>() {

            @Override
            public void onSuccess(KycModel model) {
                // Only the response code is logged; the whole model goes to the view.
                log.i("KYC model=" + model.getCode());
                view.showKyc(model);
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
