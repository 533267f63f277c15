/*
 * Looks up a token's market price and ERC token details from the wallet server. It also adds a
 * token to the local store for the current wallet, but only when the store reports it absent. The
 * add takes two steps on the io scheduler: queryTokenStatus asks MsHelper for a status code, and
 * addTokenIfAbsent handles that code on the main thread and calls insertToken only for status 2.
 * Both steps register their subscriptions in one CompositeSubscription. The outcome of the add is
 * only logged, and the caller supplies the stored balance.
 */
package com.sellerix.wallet.presenter;

import android.content.Context;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.model.entry.BaseModel;
import com.sellerix.wallet.model.entry.CurrencyPriceModel;
import com.sellerix.wallet.model.entry.ErcTokenModel;
import com.sellerix.wallet.network.api.ApiSubscriber;
import com.sellerix.wallet.network.api.AppApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.util.MsHelper;
import com.sellerix.wallet.view.ErcTokenView;

import rx.Single;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TokenAddPresenter extends BasePresenter<ErcTokenView> {
    private LogUtils logger;
    private CompositeSubscription subscriptions;
    private AppApi apiService;

    public TokenAddPresenter(ErcTokenView view) {
        this.logger = LogUtils.getInstance();
        attachView(view);
        apiService = RetrofitFactory.createRetrofit("https://wallet-server.example/api/").create(AppApi.class);
        subscriptions = new CompositeSubscription();
    }

    public void loadCurrencyPrice(String symbol, String currency) {
        // The symbol is lowercased before sending, so "ETH" and "eth" produce the same request.
        // The currency is passed unchanged.
        subscribe(apiService.getMarketTicker(Config.getLogintoken(), symbol.toLowerCase(), currency),
                new ApiSubscriber<CurrencyPriceModel>() {
                    @Override
                    public void onSuccess(CurrencyPriceModel result) {
                        view.showCurrencyPrice(result);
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

    public void fetchErcToken(final String address) {
        // Only the address is sent, with no login token or chain ID.
        subscribe(apiService.getErcToken(address),
                new ApiSubscriber<BaseModel<ErcTokenModel>>() {
                    @Override
                    public void onSuccess(BaseModel<ErcTokenModel> result) {
                        view.showErcTokens(result);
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

    /**
     * 尝试添加代币：先查询数据库，防止重复添加
     */
    public void addTokenIfAbsent(Context context, String tokenName, String chainId,
                                 String icon, String contract, String decimals, String balance) {
        // The status query runs on the io thread and its result is handled on the main thread.
        // insertToken starts a separate subscription, so the insert's outcome never reaches this
        // subscriber.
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
                        // Status 0 and 1 are only logged, and 2 triggers the insert. Any other
                        // value is ignored. For example, a lookup returning 1 logs "already add"
                        // and leaves the store untouched.
                        if (result == 0) {
                            logger.e("add error");
                        } else if (result == 1) {
                            logger.e("already add");
                        } else if (result == 2) {
                            //正常添加
                            insertToken(context, tokenName, chainId, icon, contract, decimals, balance);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    public Single<Integer> queryTokenStatus(Context context, String tokenName, String chainId) {
        // fromCallable delays the MsHelper lookup until subscription, which lets subscribeOn move
        // it to the io thread. The wallet address is read from Config at that moment, not when
        // this method is called.
        return Single.fromCallable(() -> MsHelper.getInstance(context).getToken(tokenName,
                Config.getWalletAddress(), chainId));
    }

    public void insertToken(Context context, String tokenName, String chainId,
                            String icon, String contract, String decimals, String balance) {
        // Writes the same tokenName, chainId and current wallet address that the status query
        // checked, together with icon, contract, decimals and the caller's balance.
        Subscription subscription = Single.fromCallable(() -> MsHelper.getInstance(context).addToken(tokenName,
                Config.getWalletAddress(), chainId, icon, contract, decimals, balance))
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
                        // Insert errors are only logged, and the view is not notified.
                        logger.i("e=" + e.toString());
                    }

                    @Override
                    public void onNext(Boolean result) {
                        // handleAdded logs the same message whether addToken returned true or
                        // false, and no view method is called.
                        handleAdded(result);
                    }

                    private void handleAdded(final boolean result) {
                        logger.i("add success");
                    }
                });
        subscriptions.add(subscription);
    }
}
