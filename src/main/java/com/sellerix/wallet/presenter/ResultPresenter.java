/*
 * Hashes a Base64 string with HashHelper on the io scheduler and shows the result on the main
 * thread through the view's showResult.
 */
package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.model.impl.HashHelper;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.view.StringView;

import rx.Single;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ResultPresenter extends BasePresenter<StringView> {
    private LogUtils logger=LogUtils.getInstance();
    private CompositeSubscription subscriptions;

    public ResultPresenter(StringView view){
        attachView(view);
        subscriptions=new CompositeSubscription();
    }

    public void showResult(String base64){
        Subscription subscription=computeResult(base64).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // clear() unsubscribes and removes every subscription the composite holds
                        // at that moment, not only this one, and leaves the composite usable for
                        // later calls.
                        subscriptions.clear();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String result) {
                        // A Single gives exactly one onNext before onCompleted, so showResult runs
                        // once per call.
                        handleResult(result);
                    }

                    private void handleResult(String result){
                        view.showResult(result);
                    }
                });
        subscriptions.add(subscription);
    }

    private Single<String> computeResult(String base64){
        // fromCallable defers hashing until subscription, so it runs on the io thread chosen above
        // rather than in the caller of showResult.
        return Single.fromCallable(() -> new HashHelper().hash(base64));
    }

}
