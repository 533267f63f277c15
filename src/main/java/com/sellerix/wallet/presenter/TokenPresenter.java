/*
 * Lists and removes the user's added tokens in the MsHelper store, keyed by the wallet address and
 * chain id that Config holds at the time of the call. Switching wallet or chain changes which list
 * loadCurrencies shows.
 */
package com.sellerix.wallet.presenter;

import android.content.Context;

import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.entity.Currency;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.MsHelper;
import com.sellerix.wallet.view.CurrencyListView;

/** The tokens the user added to the current wallet on the current chain. */
public class TokenPresenter extends BasePresenter<CurrencyListView> {

    public TokenPresenter(CurrencyListView view) {
        attachView(view);
    }

    public void loadCurrencies(Context context) {
        view.showCurrencies(MsHelper.getInstance(context).getAddedToken(Config.getWalletAddress(), Config.getChainId()));
    }

    public void cancelCurrency(Context context, Currency currency, int position) {
        // The token is matched by name within the current address and chain; position goes back
        // unchanged so the view can drop that row when deleted is true.
        boolean deleted = MsHelper.getInstance(context).deleteToken(Config.getWalletAddress(), currency.getName(), Config.getChainId());
        view.showRemoveResult(deleted, position);
    }
}
