/*
 * Lists the wallet's BTC addresses with their type and ticks the one matching the address held in
 * Config. A tap is passed to the listener by position.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;
import android.view.View;

import com.sellerix.wallet.R;
import com.sellerix.wallet.entity.realm.BtcAddress;
import com.sellerix.wallet.util.Config;

import java.util.List;

/**
 * The wallet's BTC addresses; the one in use is ticked.
 */
public class BtcAddressAdapter extends SimpleListAdapter<BtcAddress> {

    /**
     * Null until set; taps are ignored meanwhile.
     */
    private BtcAddressSelectListener listener;

    public BtcAddressAdapter(Context context) {
        super(context, R.layout.item_btc_address_adapter);
    }

    public void setData(List<BtcAddress> data) {
        items = data;
    }

    public void setBtcAddressSelectListener(BtcAddressSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(Holder holder, BtcAddress item, int position) {
        holder.text(R.id.address, item.getAddress());
        holder.text(R.id.type, item.getType());
        // Config is read on every bind, so after the address in use changes, the tick only moves
        // once rows are rebound. The match is an exact, case-sensitive string compare.
        holder.get(R.id.check).setVisibility(item.getAddress().equals(Config.getBTCAddress()) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onItemClick(int position) {
        if (listener != null) listener.onBtcAddressSelected(position);
    }

    public interface BtcAddressSelectListener {
        void onBtcAddressSelected(int position);
    }
}
