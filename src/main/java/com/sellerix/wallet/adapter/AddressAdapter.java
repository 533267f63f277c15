/*
 * Lists plain address strings and ticks the row equal to the selected string. The caller supplies
 * both through setData and gets taps back as row positions through OnAddressClickListener.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;
import android.view.View;

import com.sellerix.wallet.R;

import java.util.List;

/**
 * The wallet's own addresses to receive an exchange on; the chosen one is ticked.
 */
public class AddressAdapter extends SimpleListAdapter<String> {

    /**
     * Compared with each row in bind; when null, no row is ticked.
     */
    private String selected;
    private OnAddressClickListener listener;

    public AddressAdapter(Context context) {
        super(context, R.layout.item_address_adapter);
    }

    /**
     * Replaces the list and the selection without notifying the list of the change.
     */
    public void setData(List<String> data, String selected) {
        items = data;
        this.selected = selected;
    }

    public void setOnAddressClickListener(OnAddressClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(Holder holder, String item, int position) {
        holder.text(R.id.address, item);
        // INVISIBLE rather than GONE keeps the tick's space reserved in unticked rows.
        holder.get(R.id.check).setVisibility(item.equals(selected) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onItemClick(int position) {
        if (listener != null) listener.onAddressClick(position);
    }

    public interface OnAddressClickListener {
        void onAddressClick(int position);
    }
}
