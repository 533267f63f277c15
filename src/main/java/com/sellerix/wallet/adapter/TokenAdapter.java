/*
 * A TextItemAdapter whose taps go to onAccountSelected with the row's position in the array given
 * to setData; with no listener set, taps are dropped.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;

/**
 * Coin options of the backup dialog.
 */
public class TokenAdapter extends TextItemAdapter {

    private TokenSelectListener listener;

    public TokenAdapter(Context context) {
        super(context);
    }

    public void setSelectListener(TokenSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onItemClick(int position) {
        if (listener != null) listener.onAccountSelected(position);
    }

    public interface TokenSelectListener {
        void onAccountSelected(int position);
    }
}
