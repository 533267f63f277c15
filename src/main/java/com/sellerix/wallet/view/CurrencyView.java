/*
 * Loading view that receives one CurrencyModel, or message text to show.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;
import com.sellerix.wallet.model.entry.CurrencyModel;

public interface CurrencyView extends LoadingView {
    void showCurrency(CurrencyModel model);
    void showMessage(String msg);
}
