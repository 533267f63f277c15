/*
 * Shows the coins offered for receiving in an exchange as an icon plus an upper-cased name, and
 * passes a tapped row's position to onToCoinSelected.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;

import com.sellerix.wallet.R;
import com.sellerix.wallet.model.entry.CcyModel;
import com.sellerix.wallet.util.ImageUtil;

import java.util.List;

/**
 * Coins that can be received in an exchange.
 */
public class CcyAdapter extends SimpleListAdapter<CcyModel.DataBean> {

    private CcyClickListener listener;

    public CcyAdapter(Context context) {
        super(context, R.layout.item_ccy_adapter);
    }

    /**
     * Replaces the rows without notifying the list.
     */
    public void setData(List<CcyModel.DataBean> data) {
        items = data;
    }

    public void setClickListener(CcyClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(Holder holder, CcyModel.DataBean item, int position) {
        ImageUtil.loadImageOrPlaceholder(holder.get(R.id.icon), item.getImage());
        // Upper-cased with the device's default locale, so a stored "eth" shows as "ETH" whatever
        // case the data used.
        holder.text(R.id.name, item.getName().toUpperCase());
    }

    @Override
    protected void onItemClick(int position) {
        if (listener != null) listener.onToCoinSelected(position);
    }

    public interface CcyClickListener {
        void onToCoinSelected(int position);
    }
}
