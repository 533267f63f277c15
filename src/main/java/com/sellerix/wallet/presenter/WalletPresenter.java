/*
 * Feeds a user-info screen from two independent sources. loadUserInfo asks the backend, through
 * RxJava 2 and ApiSubscriber, for the profile of the stored wallet address. loadAddresses reads
 * stored addresses from HashHelper through an RxJava 1 Single, on the io scheduler, and tracks it
 * in its own composite. Each source reports to a different view method, so the two can be called
 * in either order.
 */
package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.entity.realm.BtcAddress;
import com.sellerix.wallet.model.impl.HashHelper;
import com.sellerix.wallet.model.entry.UserinfoModel;
import com.sellerix.wallet.network.api.ApiSubscriber;
import com.sellerix.wallet.network.api.AppApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.view.UserInfoView;

import java.util.List;

import rx.Single;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class WalletPresenter extends BasePresenter<UserInfoView> {
    private LogUtils logger=LogUtils.getInstance();
    private CompositeSubscription subscriptions;
    private AppApi appApi;

    public WalletPresenter(UserInfoView view){
        attachView(view);
        this.appApi=RetrofitFactory.createRetrofit("https://backend.example/server/").create(AppApi.class);
        subscriptions=new CompositeSubscription();
    }

    public void loadUserInfo(){
        // The wallet address from Config goes as a query value. A failure's mapped message goes to
        // showMessage, and the empty onFinish ends no loading state.
        subscribe(appApi.getAvatar(Config.getWalletAddress()), new ApiSubscriber<UserinfoModel>() {
            @Override
            public void onSuccess(UserinfoModel model) {
                view.showUserInfo(model);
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

    public void loadAddresses(){
        Subscription subscription=queryAddresses().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<BtcAddress>>() {
                    @Override
                    public void onCompleted() {
                        // As in ResultPresenter, clear() drops every subscription held at that
                        // moment.
                        subscriptions.clear();
                    }



                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, and showAddresses is not called.
                        logger.i("e:"+e.getMessage());
                    }

                    @Override
                    public void onNext(List<BtcAddress> addresses) {
                        handleAddresses(addresses);
                    }

                    private void handleAddresses(List<BtcAddress> addresses) {
                        view.showAddresses(addresses);
                    }
                });
        subscriptions.add(subscription);
    }

    private Single<List<BtcAddress>> queryAddresses(){
        // fromCallable calls getAddresses at subscription time, which subscribeOn above places on
        // the io thread.
        return Single.fromCallable(() -> new HashHelper().getAddresses());

    }
}
