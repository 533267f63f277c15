/*
 * Callbacks for a currency exchange screen: the two currency lists, the minimum amount and the
 * exchange amount, plus a general error message. Only the two amount lookups have their own
 * failure callbacks.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;
import com.sellerix.wallet.model.entry.BaseModel;
import com.sellerix.wallet.model.entry.CcyFromModel;
import com.sellerix.wallet.model.entry.CcyMinAmountModel;
import com.sellerix.wallet.model.entry.CcyModel;

public interface CurrencyView2 extends LoadingView {
    void onCurrenciesLoaded(BaseModel<CcyModel> model);

    void onFromCurrenciesLoaded(BaseModel<CcyFromModel> model);

    void onMinAmountLoaded(CcyMinAmountModel model);

    void onMinAmountFailed();

    void onExchangeAmountLoaded(CcyMinAmountModel model);

    void onExchangeAmountFailed();

    void showError(String msg);
}
