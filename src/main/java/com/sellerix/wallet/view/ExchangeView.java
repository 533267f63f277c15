/*
 * Callbacks for an exchange history list: the transactions or an empty state, a message, and
 * loadTransactions, which the screen implements.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;
import com.sellerix.wallet.entity.realm.IEXTransaction;

import java.util.List;

public interface ExchangeView extends LoadingView {
    void showTransactions(List<IEXTransaction> list);

    void showEmpty();

    void showMessage(String msg);

    void loadTransactions();
}
