/*
 * Shows address book entries as name-and-address rows and hands each tap to the listener as a
 * position into the list given to setData.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;

import com.sellerix.wallet.R;
import com.sellerix.wallet.entity.realm.Address;

import java.util.List;

/**
 * Address book rows: name and address.
 */
public class AddressAdapter2 extends SimpleListAdapter<Address> {

    /**
     * Null until set; taps are ignored meanwhile.
     */
    private OnItemClickListener listener;

    public AddressAdapter2(Context context) {
        super(context, R.layout.item_address_adapter2);
    }

    /**
     * Replaces the rows without notifying the list of the change.
     */
    public void setData(List<Address> data) {
        items = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(Holder holder, Address item, int position) {
        holder.text(R.id.name, item.getName());
        holder.text(R.id.address, item.getAddress());
    }

    @Override
    protected void onItemClick(int position) {
        // Reports the position only, not the Address, so callers index the same list they passed
        // to setData.
        if (listener != null) listener.onItemClick(position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
