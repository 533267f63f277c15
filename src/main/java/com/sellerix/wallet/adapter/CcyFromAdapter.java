/*
 * Shows the coins offered for paying in an exchange with the same item_ccy_adapter layout as
 * CcyAdapter, and passes a tapped row's position to onFromCoinSelected.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;

import com.sellerix.wallet.R;
import com.sellerix.wallet.model.entry.CcyFromModel;
import com.sellerix.wallet.util.ImageUtil;

import java.util.List;

/**
 * Coins that can be paid in an exchange.
 */
public class CcyFromAdapter extends SimpleListAdapter<CcyFromModel.DataBean> {

    private CcyFromClickListener listener;

    public CcyFromAdapter(Context context) {
        super(context, R.layout.item_ccy_adapter);
    }

    /**
     * Replaces the rows without notifying the list.
     */
    public void setData(List<CcyFromModel.DataBean> data) {
        items = data;
    }

    public void setClickListener(CcyFromClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(Holder holder, CcyFromModel.DataBean item, int position) {
        ImageUtil.loadImageOrPlaceholder(holder.get(R.id.icon), item.getImage());
        // Upper-cased with the default locale, so the shown case never depends on how the data
        // cased the name.
        holder.text(R.id.name, item.getName().toUpperCase());
    }

    @Override
    protected void onItemClick(int position) {
        if (listener != null) listener.onFromCoinSelected(position);
    }

    public interface CcyFromClickListener {
        void onFromCoinSelected(int position);
    }
}
