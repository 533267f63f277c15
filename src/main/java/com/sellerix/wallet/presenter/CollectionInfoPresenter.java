/*
 * Fetches one page of collectible details for a contract held by the current wallet and passes the
 * result to a CollectionInfoView. The login token and wallet address are read from Config at call
 * time, and the chain argument is always "ETH".
 */
package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.model.entry.CollectioninfoModel;
import com.sellerix.wallet.network.api.ApiSubscriber;
import com.sellerix.wallet.network.api.AppApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.view.CollectionInfoView;

public class CollectionInfoPresenter extends BasePresenter<CollectionInfoView> {

    private LogUtils logger;
    private AppApi apiService;

    public CollectionInfoPresenter(CollectionInfoView view) {
        logger = LogUtils.getInstance();
        attachView(view);
        apiService = RetrofitFactory.createRetrofit("https://wallet-server.example/api/").create(AppApi.class);
    }

    public void loadCollectionInfo(final String contractAddress, int page, int pageSize) {
        // page and pageSize are sent as decimal strings, so page 3 with size 20 becomes "3" and
        // "20". contractAddress is passed through unchanged.
        subscribe(apiService.queryCollectibles(Config.getLogintoken(),
                Config.getWalletAddress(), contractAddress, "ETH", String.valueOf(page),
                String.valueOf(pageSize)),
                new ApiSubscriber<CollectioninfoModel>() {
                    @Override
                    public void onSuccess(CollectioninfoModel result) {
                        // Only the response code is logged, not the full model.
                        logger.i("collection model=" + result.getCode());
                        view.showCollectionInfo(result);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        view.showMessage(errorMessage);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }
}
