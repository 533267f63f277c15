/*
 * Lists and searches tokens for the current chain from the wallet server and adds a chosen token
 * to the local store for the current wallet, reporting each outcome to a TokenSearchView. Adding
 * is a two-step flow on the io scheduler. queryTokenStatus asks MsHelper for a status code. For
 * status 2, addTokenIfAbsent calls insertToken, which writes the token with balance "0" and passes
 * addToken's Boolean to showAddResult. Both network calls hide the loading state in onFinish.
 */
package com.sellerix.wallet.presenter;

import android.content.Context;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.model.entry.BaseModel;
import com.sellerix.wallet.model.entry.TokenModel;
import com.sellerix.wallet.model.entry.TokenSearchModel;
import com.sellerix.wallet.network.api.ApiSubscriber;
import com.sellerix.wallet.network.api.AppApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.util.MsHelper;
import com.sellerix.wallet.view.TokenSearchView;

import rx.Single;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TokenListPresenter extends BasePresenter<TokenSearchView> {

    private LogUtils logger;
    private CompositeSubscription subscriptions;
    private AppApi apiService;

    public TokenListPresenter(TokenSearchView view) {
        this.logger = LogUtils.getInstance();
        attachView(view);
        apiService = RetrofitFactory.createRetrofit("https://wallet-server.example/api/").create(AppApi.class);
        subscriptions = new CompositeSubscription();
    }

    public void loadTokenList() {
        // The chain ID is read from Config on every call, so a chain change takes effect on the
        // next load.
        subscribe(apiService.getTokensByChain(Config.getChainId()),
                new ApiSubscriber<BaseModel<TokenModel>>() {
                    @Override
                    public void onSuccess(BaseModel<TokenModel> result) {
                        view.showTokens(result);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        view.showError(errorMessage);
                    }

                    @Override
                    public void onFinish() {
                        view.hideLoading();
                    }
                });
    }

    /**
     * 尝试添加代币：先查询数据库，防止重复添加
     */
    public void addTokenIfAbsent(Context context, String tokenName, String chainId,
                                 String icon, String contract, String decimals) {
        // The status query runs on the io thread and is observed on the main thread. insertToken
        // starts a separate subscription, so the insert's result reaches the view through
        // insertToken, not through this subscriber.
        Subscription subscription = queryTokenStatus(context, tokenName, chainId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Integer result) {
                        handleStatus(result);
                    }

                    private void handleStatus(Integer result) {
                        // Status 0 reports failure, 1 reports a duplicate and 2 inserts. Any other
                        // value produces no callback. For example, 1 calls showAlreadyAdded and
                        // writes nothing.
                        if (result == 0) {
                            view.showAddResult(false);
                        } else if (result == 1) {
                            view.showAlreadyAdded();
                        } else if (result == 2) {
                            //正常添加
                            insertToken(context, tokenName, chainId, icon, contract, decimals);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    public Single<Integer> queryTokenStatus(Context context, String tokenName, String chainId) {
        // fromCallable defers the MsHelper lookup to subscription time, so it runs on the io
        // thread and reads the wallet address from Config then.
        return Single.fromCallable(() -> MsHelper.getInstance(context).getToken(tokenName,
                Config.getWalletAddress(), chainId));
    }

    public void insertToken(Context context, String tokenName, String chainId,
                            String icon, String contract, String decimals) {
        // The balance is always stored as "0". tokenName, chainId and the current wallet address
        // match the preceding status query.
        Subscription subscription = Single.fromCallable(() -> MsHelper.getInstance(context).addToken(tokenName,
                Config.getWalletAddress(), chainId, icon, contract, decimals, "0"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        // unsubscribe releases only this subscriber, and its entry stays in the
                        // composite.
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An insert that throws is only logged, so showAddResult is not called in
                        // that case.
                        logger.i("e=" + e.toString());
                    }

                    @Override
                    public void onNext(Boolean result) {
                        handleAdded(result);
                    }

                    private void handleAdded(final boolean result) {
                        // The log line is written whatever the result, while the view receives
                        // addToken's actual true or false.
                        logger.i("add success");
                        view.showAddResult(result);
                    }
                });
        subscriptions.add(subscription);
    }

    public void searchToken(String keyword, String page, String size) {
        // page and size are passed as strings exactly as given, along with the chain ID from
        // Config and the keyword unmodified.
        subscribe(apiService.searchTokens(Config.getChainId(), keyword, page, size),
                new ApiSubscriber<TokenSearchModel>() {
                    @Override
                    public void onSuccess(TokenSearchModel result) {
                        view.showTokenSearch(result);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        view.showError(errorMessage);
                    }

                    @Override
                    public void onFinish() {
                        view.hideLoading();
                    }
                });
    }
}
