/*
 * Shows each kind of collectible the wallet holds as an image, its kind and how many are held, and
 * reports a tapped row's position through OnItemClickListener.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;

import com.sellerix.wallet.R;
import com.sellerix.wallet.model.entry.CollectionModel;
import com.sellerix.wallet.util.ImageUtil;

import java.util.List;

/**
 * Collectible kinds the wallet owns: image, kind and count.
 */
public class CollectibleAdapter extends SimpleListAdapter<CollectionModel.DataBean.NumOfCollectiblesBean> {

    private OnItemClickListener listener;

    public CollectibleAdapter(Context context) {
        super(context, R.layout.item_collectible_adapter);
    }

    /**
     * Replaces the rows without notifying the list of the change.
     */
    public void setData(List<CollectionModel.DataBean.NumOfCollectiblesBean> data) {
        items = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(Holder holder, CollectionModel.DataBean.NumOfCollectiblesBean item, int position) {
        ImageUtil.loadImageOrPlaceholder(holder.get(R.id.img_icon), item.getImage());
        holder.text(R.id.item_name, item.getType());
        // The count goes straight into the row's description view with no formatting added here.
        holder.text(R.id.item_des, item.getNum());
    }

    @Override
    protected void onItemClick(int position) {
        // Passes only the position, so the caller must index the same list it gave setData.
        if (listener != null) listener.onItemClick(position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
