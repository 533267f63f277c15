/*
 * Shows country names with their phone prefixes. The caller loads rows with setAreas, redraws with
 * refresh, and gets taps back as positions through OnAreaClickListener.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;

import com.sellerix.wallet.R;
import com.sellerix.wallet.model.entry.AreaModel;

import java.util.List;

/**
 * Countries with their phone area codes.
 */
public class AreaAdapter extends SimpleListAdapter<AreaModel.DataBeanX.DataBean> {

    private OnAreaClickListener listener;

    public AreaAdapter(Context context) {
        super(context, R.layout.item_area_adapter);
    }

    /**
     * Only swaps the list; refresh redraws it.
     */
    public void setAreas(List<AreaModel.DataBeanX.DataBean> areas) {
        items = areas;
    }

    /**
     * Rebinds every row, so the whole list redraws even when a single area changed.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void setOnAreaClickListener(OnAreaClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(Holder holder, AreaModel.DataBeanX.DataBean item, int position) {
        holder.text(R.id.country, item.getCountry());
        holder.text(R.id.preCode, item.getPreCode());
    }

    @Override
    protected void onItemClick(int position) {
        // A null listener drops the tap.
        if (listener != null) listener.onAreaSelected(position);
    }

    public interface OnAreaClickListener {
        void onAreaSelected(int position);
    }
}
