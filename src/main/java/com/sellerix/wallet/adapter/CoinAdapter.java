/*
 * Lists the ETH wallets as name-and-address rows and ticks the one whose address matches the
 * wallet address in Config. Taps are reported by position through CoinSelectListener.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;
import android.view.View;

import com.sellerix.wallet.R;
import com.sellerix.wallet.entity.Coin;
import com.sellerix.wallet.util.Config;

import java.util.List;

/**
 * The ETH wallets on this device; the one in use is ticked.
 */
public class CoinAdapter extends SimpleListAdapter<Coin> {

    /**
     * Null until set; taps are ignored meanwhile.
     */
    private CoinSelectListener listener;

    public CoinAdapter(Context context) {
        super(context, R.layout.item_coin_adapter);
    }

    public void setData(List<Coin> data) {
        items = data;
    }

    public void setCoinSelectListener(CoinSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(Holder holder, Coin item, int position) {
        holder.text(R.id.name, item.getName());
        holder.text(R.id.address, item.getAddress());
        // Config is read per bind, so switching wallets moves the tick only after the rows are
        // rebound. Addresses must match exactly, including letter case.
        holder.get(R.id.check).setVisibility(item.getAddress().equals(Config.getWalletAddress()) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onItemClick(int position) {
        if (listener != null) listener.onItemSelected(position);
    }

    public interface CoinSelectListener {
        void onItemSelected(int position);
    }
}
