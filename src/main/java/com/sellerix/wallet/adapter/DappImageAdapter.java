/*
 * Lists up to five DApp entries in a RecyclerView. Each entry is a map whose "name" and "contract"
 * values fill the row's two text views.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellerix.wallet.R;
import com.sellerix.wallet.util.GlideManager;

import java.util.List;
import java.util.Map;

public class DappImageAdapter extends RecyclerView.Adapter<DappImageAdapter.DappImageViewHolder> {

    private Context context;
    private LayoutInflater inflater = null;
    private List<Map<String, String>> items = null;
    private GlideManager glideManager;

    public DappImageAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        glideManager = new GlideManager(context);
    }

    /**
     * Replaces the reference only. The list must be set, and non-null, before the RecyclerView
     * asks for the count.
     */
    public void setItems(List<Map<String, String>> items) {
        this.items = items;
    }

    @Override
    public DappImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_dappimg_layout, parent, false);
        DappImageViewHolder viewHolder = new DappImageViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DappImageViewHolder holder, int position) {

        Map<String, String> item = items.get(position);

        // The "name" value goes into the view with id item_img and the "contract" value into the
        // view with id item_name.
        holder.imageText.setText(item.get("name"));

        holder.nameText.setText(item.get("contract"));
    }

    @Override
    public int getItemCount() {
        // Caps the rows at five: seven items show the first five, and three items show all three.
        if (items.size() >= 5)
            return 5;
        return items.size();
    }

    class DappImageViewHolder extends RecyclerView.ViewHolder {
        private TextView imageText;
        private TextView nameText;

        public DappImageViewHolder(View view) {
            super(view);
            imageText = (TextView) view.findViewById(R.id.item_img);
            nameText = (TextView) view.findViewById(R.id.item_name);
        }
    }
}
