/*
 * Implemented by TokenFragment, which through it receives an ERC token list wrapped in BaseModel,
 * a CurrencyPriceModel and message text.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;
import com.sellerix.wallet.model.entry.BaseModel;
import com.sellerix.wallet.model.entry.CurrencyPriceModel;
import com.sellerix.wallet.model.entry.ErcTokenModel;

public interface ErcTokenView extends LoadingView {
    void showErcTokens(BaseModel<ErcTokenModel> model);
    void showCurrencyPrice(CurrencyPriceModel model);
    void showMessage(String msg);
}
