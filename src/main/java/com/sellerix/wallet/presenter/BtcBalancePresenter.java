/*
 * Queries balances and paged transactions for a Bitcoin address from two public explorers and
 * forwards the raw results to a BtcAddressView. The constructor builds one Retrofit client per
 * base URL: blockchainApi serves both balance calls and blockExplorerApi serves the transaction
 * pages. The load methods do not depend on each other. Each sends its request through the
 * inherited subscribe with ApiSubscriber callbacks.
 */
package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.model.entry.BtcModel;
import com.sellerix.wallet.network.api.ApiSubscriber;
import com.sellerix.wallet.network.api.BtcApi;
import com.sellerix.wallet.network.api.ChainExplorerApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.view.BtcAddressView;

public class BtcBalancePresenter extends BasePresenter<BtcAddressView> {

    private LogUtils logger;
    private BtcApi blockExplorerApi;
    private ChainExplorerApi blockchainApi;

    public BtcBalancePresenter(BtcAddressView view) {
        this.logger = LogUtils.getInstance();
        attachView(view);
        blockchainApi = RetrofitFactory.createRetrofit("https://blockchain.info/")
                .create(ChainExplorerApi.class);
        blockExplorerApi = RetrofitFactory.createRetrofit("https://blockexplorer.com/")
                .create(BtcApi.class);
    }

    /**
     * Sends the address with the string "6" as the second argument and shows the returned body as
     * a plain message. Failures are dropped without any view callback.
     */
    public void loadBalance(String address) {
        subscribe(blockchainApi.getAddressBalance(address, "6"),
                new ApiSubscriber<String>() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(String result) {
                        handleBalance(result);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                    }

                    private void handleBalance(String result) {
                        view.showMessage(result);
                    }
                });
    }

    /**
     * Differs from loadBalance only in the second argument, "0", and in passing the returned
     * string to showError instead of showMessage.
     */
    public void loadUnconfirmedBalance(String address) {
        subscribe(blockchainApi.getAddressBalance(address, "0"),
                new ApiSubscriber<String>() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(String result) {
                        handleUnconfirmedBalance(result);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                    }

                    private void handleUnconfirmedBalance(String result) {
                        view.showError(result);
                    }
                });
    }

    public void loadTransactionPage(String address, int page) {
        // Pages are five records wide and start at 1. Page 2 gives endRecord 10 and requests the
        // range from 5 to 10, and page 1 requests 0 to 5. Page 0 would give -5 to 0.
        int endRecord = 5 * page;
        subscribe(blockExplorerApi.getTransactions(address, String.valueOf(endRecord - 5),
                String.valueOf(endRecord)),
                new ApiSubscriber<BtcModel>() {
                    @Override
                    public void onSuccess(BtcModel result) {
                        view.showBtcInfo(result);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // A failed page is only logged, so the view gets no callback for it.
                        logger.i("msg=" + errorMessage);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }
}
