/*
 * Lists currencies in a RecyclerView whose rows have a button that reports the row's position to
 * an OnItemDeleteListener. The adapter also serves as the ItemSlideHelper callback. On attach it
 * keeps the RecyclerView and registers a helper as a touch listener, then answers the helper's
 * queries about hit testing, view holders and row range. removeItem deletes a row and notifies the
 * RecyclerView of that single removal.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellerix.wallet.R;
import com.sellerix.wallet.entity.Currency;
import com.sellerix.wallet.util.ImageUtil;
import com.sellerix.wallet.util.ItemSlideHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SwipeCurrencyAdapter extends RecyclerView.Adapter implements ItemSlideHelper.Callback {

    private OnItemDeleteListener deleteListener;
    private List<Currency> currencies;
    /**
     * Set only in onAttachedToRecyclerView. getChildViewHolder and findTargetView dereference it,
     * so they work only after the adapter is attached.
     */
    private RecyclerView recyclerView;

    public SwipeCurrencyAdapter(Context context, List<Currency> currencies) {
        this.currencies = currencies;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCurrencyViewHolder(parent, viewType);
    }

    public CurrencyViewHolder createCurrencyViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tokencancel_layout, parent, false);
        return new CurrencyViewHolder(view);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // A new helper is added on each attach, so attaching to another RecyclerView registers
        // another listener there.
        recyclerView.addOnItemTouchListener(new ItemSlideHelper(recyclerView.getContext(), this));
    }

    public void setOnItemDeleteListener(OnItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCurrencyViewHolder((CurrencyViewHolder) holder, position);
    }

    /**
     * The click handler reads getAdapterPosition at click time instead of capturing position.
     * After a removal shifts rows, it still reports the row's current index. deleteListener must
     * be set before any click.
     */
    public void bindCurrencyViewHolder(final CurrencyViewHolder holder, int position) {
        holder.contractView.setText(currencies.get(position).getContract());
        holder.titleView.setText(currencies.get(position).getName());
        ImageUtil.loadImageOrPlaceholder(holder.iconView, currencies.get(position).getImg());
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.onItemDelete(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return currencies.size();
    }

    /**
     * When the row root is a LinearLayout, the range is the declared layout width of its second
     * child, so that child needs an explicit pixel width. MATCH_PARENT or WRAP_CONTENT would give
     * -1 or -2. Any other root gives 0.
     */
    @Override
    public int getHorizontalRange(RecyclerView.ViewHolder holder) {
        if (holder.itemView instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) holder.itemView;
            return linearLayout.getChildAt(1).getLayoutParams().width;//获取菜单区域的宽度
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder getChildViewHolder(View childView) {
        return recyclerView.getChildViewHolder(childView);
    }

    @Override
    public View findTargetView(float x, float y) {
        return recyclerView.findChildViewUnder(x, y);
    }

    /**
     * position must lie within the list or List.remove throws. notifyItemRemoved tells
     * RecyclerView that only this row went away and the rows after it moved up by one.
     */
    public void removeItem(int position) {
        currencies.remove(position);
        notifyItemRemoved(position);
    }

    public interface OnItemDeleteListener {
        void onItemDelete(int pos);
    }

    public class CurrencyViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView contractView;
        TextView addButton;
        CircleImageView iconView;

        public CurrencyViewHolder(View root) {
            super(root);
            iconView = (CircleImageView) root.findViewById(R.id.url);
            titleView = (TextView) root.findViewById(R.id.title);
            contractView = (TextView) root.findViewById(R.id.contract);
            addButton = (TextView) root.findViewById(R.id.add);

        }

    }
}
