/*
 * Loads pages of candy items from the wallet server and claims one, reporting to a CandyView. Both
 * requests send the login token read from Config at call time, and both route failure text to
 * showError. claimCandy carries the caller's list position through to showCandyResult, so the
 * result can be matched to its row.
 */
package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.model.entry.CandyModel;
import com.sellerix.wallet.model.entry.CommonModel;
import com.sellerix.wallet.network.api.ApiSubscriber;
import com.sellerix.wallet.network.api.AppApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.view.CandyView;

public class CandyPresenter extends BasePresenter<CandyView> {
    private LogUtils logger;
    private AppApi apiService;

    public CandyPresenter(CandyView view) {
        this.logger = LogUtils.getInstance();
        attachView(view);
        apiService = RetrofitFactory.createRetrofit("https://wallet-server.example/api/").create(AppApi.class);
    }

    public void loadCandies(int page) {
        // The page number comes from the caller, but the page size is always Config.DAPP_PAGE, so
        // every call asks for the same number of items.
        subscribe(apiService.getCandyList(Config.getLogintoken(), page, Config.DAPP_PAGE),
                new ApiSubscriber<CandyModel>() {
                    @Override
                    public void onSuccess(CandyModel result) {
                        view.showCandy(result);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        view.showError(errorMessage);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * position is never sent to the server. The callback only captures it and hands it back with
     * the response.
     */
    public void claimCandy(String candyId, final int position) {
        subscribe(apiService.likeCandy(Config.getLogintoken(), candyId),
                new ApiSubscriber<CommonModel>() {
                    @Override
                    public void onSuccess(CommonModel result) {
                        view.showCandyResult(result, position);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        view.showError(errorMessage);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }
}
