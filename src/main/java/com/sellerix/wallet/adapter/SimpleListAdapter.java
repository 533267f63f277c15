/*
 * Gives one-layout RecyclerView lists a shared base. A subclass passes its row layout to the
 * constructor, fills items and implements bind, which onBindViewHolder calls with the item at each
 * bound position. Every holder created gets a click listener that forwards its current adapter
 * position to onItemClick, which is empty unless overridden.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Base of the one-row-layout list adapters: keeps the items, inflates the row and reports a tapped row's position.
 */
public abstract class SimpleListAdapter<T> extends RecyclerView.Adapter<SimpleListAdapter.Holder> {

    protected final Context context;
    /**
     * Set by subclasses and may stay null. getItemCount then reports 0, so onBindViewHolder never
     * reads it.
     */
    protected List<T> items;
    private final int layoutRes;

    protected SimpleListAdapter(Context context, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
    }

    protected abstract void bind(Holder holder, T item, int position);

    protected void onItemClick(int position) {
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
        // The position is read at click time, so a recycled holder reports the row it shows now.
        // During a layout change it can be RecyclerView.NO_POSITION (-1), which is passed on as
        // is.
        holder.itemView.setOnClickListener(v -> onItemClick(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        bind(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class Holder extends BaseViewHolder {

        Holder(View itemView) {
            super(itemView);
        }

        public <V extends View> V get(int id) {
            return getView(id);
        }

        public void text(int id, CharSequence text) {
            setText(id, text);
        }
    }
}
