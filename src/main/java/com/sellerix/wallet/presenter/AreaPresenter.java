/*
 * Fetches the area-code list from the wallet server and hands it to an AreaView. The constructor
 * attaches the view and builds the AppApi client, so loadAreas can be called right after
 * construction. The request goes through the inherited subscribe, and the callbacks use the
 * inherited view field: the result goes to showAreas and failure text to showMessage.
 */
package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.model.entry.AreaModel;
import com.sellerix.wallet.network.api.ApiSubscriber;
import com.sellerix.wallet.network.api.AppApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.view.AreaView;

public class AreaPresenter extends BasePresenter<AreaView> {

    private LogUtils logger;
    private AppApi apiService;

    public AreaPresenter(AreaView view) {
        this.logger = LogUtils.getInstance();
        attachView(view);
        // Each presenter instance builds its own Retrofit client for this base URL rather than
        // sharing one.
        apiService = RetrofitFactory.createRetrofit("https://wallet-server.example/api/").create(AppApi.class);
    }

    public void loadAreas() {
        subscribe(apiService.getAreaCodes(),
                new ApiSubscriber<AreaModel>() {
                    @Override
                    public void onSuccess(AreaModel result) {
                        view.showAreas(result);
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
