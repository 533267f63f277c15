/*
 * Adds tap handling to TextItemAdapter's one-line option rows. A tapped row's position goes to
 * onLanguageSelected, so it indexes the array given to setData.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;

/**
 * Language options of the language dialog.
 */
public class LanguageAdapter extends TextItemAdapter {

    /**
     * Null until set; taps are dropped meanwhile.
     */
    private LanguageSelectListener listener;

    public LanguageAdapter(Context context) {
        super(context);
    }

    public void setSelectListener(LanguageSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onItemClick(int position) {
        if (listener != null) listener.onLanguageSelected(position);
    }

    public interface LanguageSelectListener {
        void onLanguageSelected(int position);
    }
}
