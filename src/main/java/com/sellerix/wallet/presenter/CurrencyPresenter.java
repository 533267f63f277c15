/*
 * Loads transaction lists for the configured wallet address from an Etherscan explorer API and
 * shows them on a CurrencyView. The constructor picks the explorer base URL from Config's chain
 * id, matching mainnet, Ropsten, Rinkeby or Kovan. Both load methods then build a request from
 * Config's wallet address and a page number and hand it to the inherited subscribe. Each method
 * passes the model or the error message to the view and hides loading on finish.
 */
package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.model.entry.CurrencyModel;
import com.sellerix.wallet.network.api.ApiSubscriber;
import com.sellerix.wallet.network.api.ChainExplorerApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.view.CurrencyView;

import io.reactivex.Observable;

public class CurrencyPresenter extends BasePresenter<CurrencyView> {
    private ChainExplorerApi apiService;
    private LogUtils log = LogUtils.getInstance();

    public CurrencyPresenter(CurrencyView currencyView) {
        attachView(currencyView);
        // Only these four chain ids select a URL; for any other id apiService stays null, so one
        // of these chains must be configured before the load methods are called.
        if (Config.getChainId().equals(Config.mainnetId)) {
            apiService = RetrofitFactory.createRetrofit("https://api.etherscan.io/").create(ChainExplorerApi.class);
        } else if (Config.getChainId().equals(Config.ropstenId)) {
            apiService = RetrofitFactory.createRetrofit("https://api-ropsten.etherscan.io/").create(ChainExplorerApi.class);
        } else if (Config.getChainId().equals(Config.rinkebyId)) {
            apiService = RetrofitFactory.createRetrofit("https://api-rinkeby.etherscan.io/").create(ChainExplorerApi.class);
        } else if (Config.getChainId().equals(Config.kovanId)) {
            apiService = RetrofitFactory.createRetrofit("https://api-kovan.etherscan.io/").create(ChainExplorerApi.class);
        }
        // The logged value shows which client, or null, was chosen.
        log.i("apiStores=" + apiService);
    }
    // transactions of the configured wallet address
    public void loadCurrency(String type, int page) {
        // The type argument is not used; only the address and the page reach the request, with the
        // page turned into a string, so page 2 is sent as "2".
        Observable<CurrencyModel> observable = apiService.getTransactions(Config.getWalletAddress(), String.valueOf(page));
        subscribe(observable, new ApiSubscriber<CurrencyModel>() {
            @Override
            public void onSuccess(CurrencyModel model) {
                view.showCurrency(model);
            }

            @Override
            public void onFailure(String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onFinish() {
                // hideLoading sits in onFinish in both load methods, apart from the success and
                // failure handlers.
                view.hideLoading();
            }
        });
    }

    // transactions of the configured wallet address for the given contract address
    public void loadCurrencyDetail(String type, int page, String contractaddress) {
        // Works like loadCurrency but calls getTokenTransfers and adds the contract address; type
        // is again unused.
        Observable<CurrencyModel> observable = apiService.getTokenTransfers(Config.getWalletAddress(), String.valueOf(page), contractaddress);
        subscribe(observable, new ApiSubscriber<CurrencyModel>() {
            @Override
            public void onSuccess(CurrencyModel model) {
                log.i("model=" + model.toString());
                view.showCurrency(model);
            }

            @Override
            public void onFailure(String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }
        });
    }

}
