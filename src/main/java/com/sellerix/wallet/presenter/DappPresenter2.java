/*
 * Fetches a dapp's details by id, and a page of its activities by contract, from the wallet server
 * and passes the results to a DappView3. Both methods hand their request and callbacks to the
 * inherited subscribe, and neither does anything on finish.
 */
package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.model.entry.DappActivity;
import com.sellerix.wallet.model.entry.DappinfoModel;
import com.sellerix.wallet.network.api.ApiSubscriber;
import com.sellerix.wallet.network.api.AppApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.view.DappView3;

import io.reactivex.Observable;

public class DappPresenter2 extends BasePresenter<DappView3> {
    private AppApi apiService;
    private LogUtils log = LogUtils.getInstance();

    public DappPresenter2(DappView3 dappView) {
        attachView(dappView);
        apiService = RetrofitFactory.createRetrofit("https://wallet-server.example/server/").create(AppApi.class);
    }

    public void loadDappInfo(Long dappId) {
        Observable<DappinfoModel> observable = apiService.getDappInfo(dappId);
        subscribe(observable, new ApiSubscriber<DappinfoModel>() {
            @Override
            public void onSuccess(DappinfoModel model) {
                // Only the response code is logged before the model is shown.
                log.i("dappinfo model=" + model.getCode());
                view.showDappInfo(model);
            }

            @Override
            public void onFailure(String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void loadDappActivities(String contract, int page) {
        // The page size is fixed at 5 items per request; page is passed through unchanged.
        Observable<DappActivity> observable = apiService.getDappActivities(contract, page, 5);
        subscribe(observable, new ApiSubscriber<DappActivity>() {
            @Override
            public void onSuccess(DappActivity model) {
                // Any exception the view throws while showing the activity is caught and printed,
                // so it does not reach the subscriber.
                try {
                    view.showDappActivity(model);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String msg) {
                // On failure the progress indicator is hidden but the message is not shown, unlike
                // loadDappInfo.
                view.hideProgress();

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
