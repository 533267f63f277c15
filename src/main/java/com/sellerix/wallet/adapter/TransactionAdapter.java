/*
 * Shows exchange orders read-only. Each row joins the from and to coins, and the expected sent
 * amount with the received amount, using an arrow, and adds creation time and status as given. No
 * tap handling is overridden.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;

import com.sellerix.wallet.R;
import com.sellerix.wallet.entity.realm.IEXTransaction;

import java.util.List;

/**
 * Exchange orders: coin pair, amounts, time and status.
 */
public class TransactionAdapter extends SimpleListAdapter<IEXTransaction> {

    public TransactionAdapter(Context context) {
        super(context, R.layout.item_transaction_adapter);
    }

    public void setData(List<IEXTransaction> data) {
        items = data;
    }

    @Override
    protected void bind(Holder holder, IEXTransaction item, int position) {
        // Produces text such as "BTC → ETH".
        holder.text(R.id.pair, item.getCurrencyFrom() + " \u2192 " + item.getCurrencyTo());
        holder.text(R.id.amount, item.getAmountExpectedFrom() + " \u2192 " + item.getAmountTo());
        holder.text(R.id.time, item.getCreatedAt());
        holder.text(R.id.status, item.getStatus());
    }
}
