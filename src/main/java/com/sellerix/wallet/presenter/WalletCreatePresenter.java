/*
 * Attaches a MarkerView and prepares a logger and an empty CompositeSubscription. It has no
 * operations beyond construction.
 */
package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.util.LogUtils;
import com.sellerix.wallet.view.MarkerView;

import rx.subscriptions.CompositeSubscription;

public class WalletCreatePresenter extends BasePresenter<MarkerView> {
    private LogUtils logger;
    private CompositeSubscription subscriptions;

    public WalletCreatePresenter(MarkerView view) {
        this.logger = LogUtils.getInstance();
        attachView(view);
        subscriptions = new CompositeSubscription();
    }
}
