/*
 * Shows TextItemAdapter's text rows like LanguageAdapter does, but a tap goes to onNetworkSelected
 * with the row's position in the array given to setData.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;

/**
 * Options of the network dialog (and of the add-wallet dialog).
 */
public class LanguageAdapter2 extends TextItemAdapter {

    private LanguageSelectListener listener;

    public LanguageAdapter2(Context context) {
        super(context);
    }

    public void setSelectListener(LanguageSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onItemClick(int position) {
        if (listener != null) listener.onNetworkSelected(position);
    }

    /**
     * A different type from LanguageAdapter.LanguageSelectListener despite sharing its simple
     * name, and it declares a different method.
     */
    public interface LanguageSelectListener {
        void onNetworkSelected(int position);
    }
}
