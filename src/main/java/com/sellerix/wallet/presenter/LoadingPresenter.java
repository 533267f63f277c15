package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.network.api.AppApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.view.PlainView;

import retrofit2.Retrofit;

public class LoadingPresenter extends BasePresenter<PlainView> {

    private AppApi appApi;

    public LoadingPresenter(PlainView view){
        this.attachView(view);
        Retrofit mRetrofit= RetrofitFactory.createRetrofit("https://backend.example/server/");
        appApi=mRetrofit.create(AppApi.class);
    }

    public void startLoading(String url){
        view.showLoading();
    }

}
