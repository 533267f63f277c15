/*
 * Lists a BTC transaction's outputs with their amounts, showing an output's whole address list in
 * one cell.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.sellerix.wallet.R;
import com.sellerix.wallet.model.entry.BtcModel;

import java.util.List;

/**
 * Outputs of a BTC transaction: receiving address(es) and amount.
 */
public class VoutAdapter extends SimpleListAdapter<BtcModel.ItemsBean.VoutBean> {

    public VoutAdapter(Context context) {
        super(context, R.layout.item_btc_io_adapter);
    }

    public void setItems(List<BtcModel.ItemsBean.VoutBean> items) {
        this.items = items;
    }

    @Override
    protected void bind(Holder holder, BtcModel.ItemsBean.VoutBean item, int position) {
        // Joined with newlines, so a two-address output fills two lines and an empty list leaves
        // the cell blank.
        holder.text(R.id.address, TextUtils.join("\n", item.getScriptPubKey().getAddresses()));
        holder.text(R.id.value, String.valueOf(item.getValue()));
    }
}
