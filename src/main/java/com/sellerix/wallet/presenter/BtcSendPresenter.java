/*
 * Supports the Bitcoin send screen. It reads the stored private key for an address, fetches
 * unspent outputs and a recommended fee, and broadcasts a transaction hex through the wallet
 * server, sending each result to a BtcView. The network calls use the inherited subscribe with
 * ApiSubscriber callbacks. The key read instead runs as an RxJava Single on the io scheduler and
 * is tracked in this presenter's own CompositeSubscription. No method calls another, so any
 * ordering between them is left to the caller.
 */
package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.model.entry.BtcFeeModel;
import com.sellerix.wallet.model.entry.BtcUnspentModel;
import com.sellerix.wallet.model.entry.SendBtcTxModel;
import com.sellerix.wallet.model.impl.HashHelper;
import com.sellerix.wallet.network.api.ApiSubscriber;
import com.sellerix.wallet.network.api.AppApi;
import com.sellerix.wallet.network.api.BtcApi;
import com.sellerix.wallet.network.api.BtcFeeApi;
import com.sellerix.wallet.network.api.ChainExplorerApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.view.BtcView;

import rx.Single;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BtcSendPresenter extends BasePresenter<BtcView> {

    private LogUtils logger;
    /**
     * Only loadPrivateKey adds to this composite, and its onCompleted clears it.
     */
    private CompositeSubscription subscriptions;
    private BtcApi explorerApi;
    private BtcFeeApi feeApi;
    private ChainExplorerApi blockchainApi;
    private AppApi apiService;

    public BtcSendPresenter(BtcView view) {
        logger = LogUtils.getInstance();
        attachView(view);
        subscriptions = new CompositeSubscription();
        // Each API interface gets its own Retrofit instance because each service has a different
        // base URL.
        explorerApi = RetrofitFactory.createRetrofit("https://blockchain.info/")
                .create(BtcApi.class);
        blockchainApi = RetrofitFactory.createRetrofit("https://chain.so/")
                .create(ChainExplorerApi.class);
        feeApi = RetrofitFactory.createRetrofit("https://bitcoinfees.earn.com/api/")
                .create(BtcFeeApi.class);
        apiService = RetrofitFactory.createRetrofit("https://wallet-server.example/api/")
                .create(AppApi.class);
    }

    public void loadPrivateKey(String address) {
        // Single.defer postpones queryPrivateKey until subscription, so the HashHelper lookup runs
        // on the io thread instead of on the calling thread. The key is then delivered on the main
        // thread.
        Subscription subscription = Single.defer(() -> queryPrivateKey(address))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // For a Single, onCompleted follows the one onNext. clear() then
                        // unsubscribes and removes every subscription in the composite, including
                        // any other key read still running, and leaves the composite reusable.
                        subscriptions.clear();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors, including one thrown by the lookup inside the deferred call, are
                        // only logged, and the view receives nothing.
                        logger.i("数据库获取私钥e=" + e.getMessage());
                    }

                    @Override
                    public void onNext(String privateKey) {
                        handlePrivateKey(privateKey);
                    }

                    private void handlePrivateKey(String key) {
                        view.showError(key);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * This method is not lazy by itself: getPrivateKey runs as soon as it is called. It is
     * deferred only because loadPrivateKey wraps it in Single.defer.
     */
    private Single<String> queryPrivateKey(String address) {
        HashHelper hashHelper = new HashHelper();
        return Single.just(hashHelper.getPrivateKey(address));
    }

    public void loadUnspentOutputs(String address) {
        subscribe(explorerApi.getUnspent(address),
                new ApiSubscriber<BtcUnspentModel>() {
                    @Override
                    public void onSuccess(BtcUnspentModel result) {
                        view.showUnspent(result);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // Failures are only logged, so showUnspent is reached only with a
                        // successful result.
                        logger.i("Unspent msg=" + errorMessage);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * 通过Retrofit调用后台广播签名后的交易
     */
    public void broadcastTx(String txHex) {
        logger.i("broadcast tx_hex");
        // Sends the fixed string "1" with the hex unchanged. Success is logged and passed to
        // showSendResult. Failure text is both logged and shown to the user.
        subscribe(apiService.pushTx("1", txHex),
                new ApiSubscriber<SendBtcTxModel>() {
                    @Override
                    public void onSuccess(SendBtcTxModel result) {
                        logger.i("model=" + result.toString());
                        view.showSendResult(result);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        logger.i("send BTC msg=" + errorMessage);
                        view.showMessage(errorMessage);
                    }

                    @Override
                    public void onFinish() {
                        // The loading state is hidden in onFinish, not in the success or failure
                        // branch.
                        view.hideLoading();
                    }
                });
    }

    public void loadFeeEstimate() {
        // Fee failures are only logged, so showFee is called only with a successful result.
        subscribe(feeApi.getRecommendedFees(),
                new ApiSubscriber<BtcFeeModel>() {
                    @Override
                    public void onSuccess(BtcFeeModel result) {
                        view.showFee(result);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        logger.i("Получите комиссию btc:" + errorMessage);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }
}
