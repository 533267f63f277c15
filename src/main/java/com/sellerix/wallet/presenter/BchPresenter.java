/*
 * Runs three block-explorer requests and sends their results to the attached view: an address's
 * unspent outputs, broadcast of a raw transaction hex, and the fee estimate. Each Observable is
 * passed with an ApiSubscriber to the inherited subscribe, so HTTP failures reach onFailure as
 * short messages. The onFinish callbacks here are empty, so none of these requests ends a loading
 * state.
 */
package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BaseApplication;
import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.model.entry.BCHUnspentModel;
import com.sellerix.wallet.network.api.AppApi;
import com.sellerix.wallet.network.api.BchApi;
import com.sellerix.wallet.network.api.BtcApi;
import com.sellerix.wallet.network.api.BtcFeeApi;
import com.sellerix.wallet.network.api.ApiSubscriber;
import com.sellerix.wallet.network.api.ChainExplorerApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.view.BchUnspentView;
import com.sellerix.wallet.widget.dialog.DialogHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class BchPresenter extends BasePresenter<BchUnspentView> {

    private LogUtils logger=LogUtils.getInstance();

    private BtcApi btcApi;
    private ChainExplorerApi chainApi;
    private BtcFeeApi feeApi;
    private AppApi appApi;
    private BchApi bchApi;
    private CompositeSubscription subscriptions;

    public BchPresenter(BchUnspentView view) {
        this.attachView(view);
        subscriptions=new CompositeSubscription();
        btcApi=RetrofitFactory.createRetrofit("https://blockchain.info/").create(BtcApi.class);
        chainApi=RetrofitFactory.createRetrofit("https://chain.so/").create(ChainExplorerApi.class);
        feeApi=RetrofitFactory.createRetrofit("https://bitcoinfees.earn.com/api/").create(BtcFeeApi.class);
        appApi=RetrofitFactory.createRetrofit("https://backend.example/server/").create(AppApi.class);
        bchApi=RetrofitFactory.createRetrofit("https://blockdozer.com/").create(BchApi.class);
    }

    public void loadBchUnspent(String address){

        subscribe(bchApi.getUnspentOutputs(address), new ApiSubscriber<List<BCHUnspentModel>>() {
            @Override
            public void onSuccess(List<BCHUnspentModel> bCHUnspentModels) {
                // The list goes to the view unchanged. On failure only a log line is written.
                view.showUnspent(bCHUnspentModels);
            }

            @Override
            public void onFailure(String msg) {
                 logger.i("Unspent msg="+msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }


    public void broadcastBch(String txHex) {
        logger.i("broadcast tx_hex");

        // A successful broadcast reply body is only logged.
        subscribe(bchApi.sendRawTransaction(txHex), new ApiSubscriber<String>() {
            @Override
            public void onSuccess(String model) {
                logModel(model);
            }

            private void logModel(String model){
                logger.i("model="+model);
            }

            @Override
            public void onFailure(String msg) {
                logger.i("send BCH msg="+msg);
                // Of the three requests, only a broadcast failure reaches the user, through
                // DialogHelper with the application instance.
                DialogHelper.getInstance().show(BaseApplication.getInstance(), null, msg);
            }

            @Override
            public void onFinish() {

            }
        });


    }


    public void loadBchFees() {

        subscribe(bchApi.getFeeEstimate(), new ApiSubscriber<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> stringStringMap) {
                // Each value of the fee map is logged and passed to showMessage separately, in the
                // map's iteration order. Keys are dropped, and an empty map shows nothing.
                Collection<String> collection=stringStringMap.values();
                for(String str:collection){
                    logger.i("str="+str);
                    view.showMessage(str);
                }
            }

            @Override
            public void onFailure(String msg) {
                logger.i("Получите комиссию btc:"+msg);
            }

            @Override
            public void onFinish() {

            }
        });

    }
}
