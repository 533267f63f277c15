/*
 * Binds bookmark rows with icon, name and url, and routes two kinds of tap to one listener. A tap
 * on the row selects it and a tap on its delete button asks for removal, both by position.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;

import com.sellerix.wallet.R;
import com.sellerix.wallet.entity.BookMark;
import com.sellerix.wallet.util.ImageUtil;

import java.util.List;

/**
 * Bookmarked pages: tap a row to open it, tap its delete button to remove it.
 */
public class BookMarkAdapter extends SimpleListAdapter<BookMark> {

    private OnBookmarkListener listener;

    public BookMarkAdapter(Context context) {
        super(context, R.layout.item_bookmark_adapter);
    }

    public void setItems(List<BookMark> items) {
        this.items = items;
    }

    public void setOnBookmarkListener(OnBookmarkListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(final Holder holder, BookMark item, int position) {
        ImageUtil.loadImageOrPlaceholder(holder.get(R.id.icon), item.getIcon());
        holder.text(R.id.name, item.getName());
        holder.text(R.id.url, item.getUrl());
        // A new click listener is set on each bind, replacing the one left from the row's previous
        // item.
        holder.get(R.id.delete).setOnClickListener(v -> {
            // Reads the holder's position when clicked, not the position passed to bind, so a row
            // that moved after binding reports where it now is.
            if (listener != null) listener.deleteBookmark(holder.getAdapterPosition());
        });
    }

    @Override
    protected void onItemClick(int position) {
        if (listener != null) listener.onBookmarkSelected(position);
    }

    public interface OnBookmarkListener {
        void onBookmarkSelected(int position);

        void deleteBookmark(int position);
    }
}
