/*
 * Loads the wallet's collectibles for a CollectionView through two different server queries.
 * loadCollections asks for a balance using the login token, wallet address and chain ID.
 * loadNewCollections asks for assets by owner address alone and receives a generic BaseModel
 * wrapper. Both read Config at call time, so they follow whichever wallet and chain are current,
 * and both route failure text to showError.
 */
package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.model.entry.BaseModel;
import com.sellerix.wallet.model.entry.CollectionModel;
import com.sellerix.wallet.model.entry.CollectionNewModel;
import com.sellerix.wallet.network.api.ApiSubscriber;
import com.sellerix.wallet.network.api.AppApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.view.CollectionView;

public class CollectionPresenter extends BasePresenter<CollectionView> {

    private LogUtils logger;
    private AppApi apiService;

    public CollectionPresenter(CollectionView view) {
        logger = LogUtils.getInstance();
        attachView(view);
        apiService = RetrofitFactory.createRetrofit("https://wallet-server.example/api/").create(AppApi.class);
    }

    public void loadCollections() {
        // The result goes to showCollection, while loadNewCollections uses showCollections,
        // because the two response types differ.
        subscribe(apiService.getCollectionBalance(Config.getLogintoken(), Config.getWalletAddress(),
                Config.getChainId()),
                new ApiSubscriber<CollectionModel>() {
                    @Override
                    public void onSuccess(CollectionModel result) {
                        view.showCollection(result);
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

    public void loadNewCollections() {
        // Only the owner address is sent here, with no login token or chain ID.
        subscribe(apiService.getAssetsByOwner(Config.getWalletAddress()),
                new ApiSubscriber<BaseModel<CollectionNewModel>>() {
                    @Override
                    public void onSuccess(BaseModel<CollectionNewModel> result) {
                        view.showCollections(result);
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
