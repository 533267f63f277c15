/*
 * Shows a page of derived addresses next to their derivation paths. setData supplies the page's
 * addresses together with the page number, and bind turns each row position into a global address
 * index.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;

import com.sellerix.wallet.R;

import java.util.List;

/**
 * One page (ten) of derived ETH addresses with their derivation paths m/44'/60'/0'/0/i.
 */
public class PathAdapter extends SimpleListAdapter<String> {

    /**
     * Zero-based page number; combined with the row position, it gives the path's last index.
     */
    private int pageIndex;
    private OnPathClickListener listener;

    public PathAdapter(Context context) {
        super(context, R.layout.item_path_adapter);
    }

    public void setData(List<String> addresses, int pageIndex) {
        items = addresses;
        this.pageIndex = pageIndex;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setOnPathClickListener(OnPathClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(Holder holder, String item, int position) {
        // Assumes ten addresses per page: page 2, row 3 gives m/44'/60'/0'/0/23.
        holder.text(R.id.path, "m/44'/60'/0'/0/" + (pageIndex * 10 + position));
        holder.text(R.id.address, item);
    }

    @Override
    protected void onItemClick(int position) {
        // Reports the position within the page, not the global index.
        if (listener != null) listener.onPathSelected(position);
    }

    public interface OnPathClickListener {
        void onPathSelected(int position);
    }
}
