/*
 * Lists a BTC transaction's inputs, each as its paying address and value, with no tap handling.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;

import com.sellerix.wallet.R;
import com.sellerix.wallet.model.entry.BtcModel;

import java.util.List;

/**
 * Inputs of a BTC transaction: paying address and amount.
 */
public class VinAdapter extends SimpleListAdapter<BtcModel.ItemsBean.VinBean> {

    public VinAdapter(Context context) {
        super(context, R.layout.item_btc_io_adapter);
    }

    /**
     * Replaces the rows without notifying the list.
     */
    public void setItems(List<BtcModel.ItemsBean.VinBean> items) {
        this.items = items;
    }

    @Override
    protected void bind(Holder holder, BtcModel.ItemsBean.VinBean item, int position) {
        holder.text(R.id.address, item.getAddr());
        // The value is shown through String.valueOf, with no unit or rounding added.
        holder.text(R.id.value, String.valueOf(item.getValue()));
    }
}
