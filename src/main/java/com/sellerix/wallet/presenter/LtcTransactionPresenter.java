/*
 * Loads Litecoin transactions for an address from the chain.so explorer and shows the list on an
 * LtcTransactionView. The constructor attaches the view and builds a client for that host.
 * loadLtcTransactions requests the "LTC" network, takes the transaction list out of the response's
 * data and passes it to the view.
 */
package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.model.entry.LtcTransactionModel;
import com.sellerix.wallet.network.api.ApiSubscriber;
import com.sellerix.wallet.network.api.ChainExplorerApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.view.LtcTransactionView;

import java.util.List;

import io.reactivex.Observable;

public class LtcTransactionPresenter extends BasePresenter<LtcTransactionView> {
    private ChainExplorerApi apiService;
    private LogUtils log = LogUtils.getInstance();

    public LtcTransactionPresenter(LtcTransactionView ltcTransactionView) {
        attachView(ltcTransactionView);

        apiService = RetrofitFactory.createRetrofit("https://chain.so/").create(ChainExplorerApi.class);
    }

    public void loadLtcTransactions(String address) {
        // The network code is fixed to "LTC", so only the address changes between calls.
        Observable<LtcTransactionModel> observable = apiService.getLtcTransactions("LTC", address);
        subscribe(observable, new ApiSubscriber<LtcTransactionModel>() {

            @Override
            public void onSuccess(LtcTransactionModel model) {
                log.i("model=" + model.getStatus());
                // The view receives only data.txs, not the whole model; the status is just logged.
                List<LtcTransactionModel.DataBean.TxsBean> txsBeanList = model.getData().getTxs();
                view.showTransactions(txsBeanList);
            }

            @Override
            public void onFailure(String msg) {
                // A failure is only logged and the view is not told, and onFinish does nothing, so
                // the view's state is left as it was.
                log.i("msg=" + msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
