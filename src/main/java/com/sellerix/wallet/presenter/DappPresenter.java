package com.sellerix.wallet.presenter;

import com.sellerix.wallet.view.DappView;

/** DappPresenter2 under the name DappInfoListActivity uses: the asset events of a dapp contract, page by page. */
public class DappPresenter extends DappPresenter2 {

    public DappPresenter(DappView view) {
        super(view);
    }

    public void loadDapps(String contract, int page) {
        loadDappActivities(contract, page);
    }
}
