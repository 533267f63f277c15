/*
 * Shows the attached view's loading state on request, and holds an AppApi client built against the
 * backend base URL.
 */
package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.network.api.AppApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.view.PlainView;

public class LoadingPresenter extends BasePresenter<PlainView> {

    private AppApi appApi;

    public LoadingPresenter(PlainView view){
        this.attachView(view);
        appApi=RetrofitFactory.createRetrofit("https://backend.example/server/").create(AppApi.class);
    }

    public void startLoading(String url){
        view.showLoading();
    }

}
