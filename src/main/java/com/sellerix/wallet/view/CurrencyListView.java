/*
 * Loading view that receives a list of Currency rows, and whether removing the row at a given
 * position succeeded.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;
import com.sellerix.wallet.entity.Currency;

import java.util.ArrayList;

public interface CurrencyListView extends LoadingView {
    void showRemoveResult(boolean removed, int position);

    void showCurrencies(ArrayList<Currency> currencies);
}
