package com.sellerix.wallet.adapter;

import android.content.Context;

import com.sellerix.wallet.R;

import java.util.Arrays;

/**
 * Base of the option lists shown in bottom dialogs: one text row per option.
 */
public abstract class TextItemAdapter extends SimpleListAdapter<String> {

    protected TextItemAdapter(Context context) {
        super(context, R.layout.item_text_adapter);
    }

    public void setData(String[] data) {
        items = Arrays.asList(data);
    }

    @Override
    protected void bind(Holder holder, String item, int position) {
        holder.text(R.id.name, item);
    }
}
