package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;
import com.sellerix.wallet.entity.Currency;

import java.util.ArrayList;

public interface CurrencyListView extends LoadingView {
    void showRefreshState(boolean resetRefresh, int perPage);

    void showCurrencies(ArrayList<Currency> currencies);
}
