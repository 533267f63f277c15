/*
 * Shows the user's collectibles in a RecyclerView: each row has "#" followed by the collectible id
 * and an image loaded through GlideManager. The list and the click listener come from setItems and
 * setListener, and a tap reports the row position to CollectibleClickListener.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellerix.wallet.R;
import com.sellerix.wallet.model.entry.CollectioninfoModel;
import com.sellerix.wallet.util.GlideManager;

import java.util.List;

public class CollectibleAdapter2 extends RecyclerView.Adapter<CollectibleAdapter2.CollectibleViewHolder> {

    private Context context;
    private LayoutInflater inflater = null;
    private CollectibleClickListener listener = null;
    private List<CollectioninfoModel.DataBean.UserCollectiblesBean> items = null;
    private GlideManager glideManager;

    public CollectibleAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        glideManager = new GlideManager(this.context);
    }

    /**
     * Replaces the reference only, so the caller has to notify the adapter for the change to show.
     * getItemCount reads this list directly, so it must be non-null before the RecyclerView lays
     * out.
     */
    public void setItems(List<CollectioninfoModel.DataBean.UserCollectiblesBean> items) {
        this.items = items;
    }

    public void setListener(CollectibleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CollectibleAdapter2.CollectibleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_collectinfo_layout,parent,false);
        CollectibleAdapter2.CollectibleViewHolder vh = new CollectibleAdapter2.CollectibleViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(CollectibleAdapter2.CollectibleViewHolder holder, final int position) {
        CollectioninfoModel.DataBean.UserCollectiblesBean bean=items.get(position);
        holder.nameView.setText("#" + bean.getCollId());
        // The image URL, the target view and the color resource R.color.bg_red2 all go to
        // loadUrlImageOption.
        glideManager.loadUrlImageOption(bean.getCollImage(), holder.imageView, R.color.bg_red2);
        // The position is captured when the row is bound, so a tap reports the index from the last
        // bind. Each bind replaces the previous listener on the reused row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCollectibleClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the image and text views, looked up once when the row is inflated.
     */
    class CollectibleViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView nameView, descriptionView;

        public CollectibleViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.img_icon);
            nameView = (TextView)view.findViewById(R.id.item_name);
            descriptionView = (TextView)view.findViewById(R.id.item_des);
        }
    }

    public interface CollectibleClickListener {
        void onCollectibleClick(int position);
    }

}
