// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter (com.chad.library.adapter.base; not served):
// a RecyclerView adapter over a list, one item layout, footer views after the items; a subclass fills each row in
// convert(holder, item). setNewData replaces the rows with a copy of the list, addData appends. addHeaderView puts
// views before the rows (getHeaderLayoutCount() is 1 then, as in the library); removeAllFooterView drops the footer
// views.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Shows only rows, one header block and one footer block; the library's empty view, load-more row
 * and item animations have no counterpart here, and no click listeners are set.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int HEADER_VIEW = 0x00000111;
    private static final int FOOTER_VIEW = 0x00000333;

    private final int layoutResId;
    private List<T> data;
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        // The constructor and setNewData copy the given list, and setNewData throws on null,
        // whereas the library keeps the caller's list as its data and takes null as empty.
        this.data = data == null ? new ArrayList<T>() : new ArrayList<>(data);
    }

    protected abstract void convert(K helper, T item);

    int layoutOf(int viewType) {
        return layoutResId;
    }

    int typeOf(T item) {
        return 0;
    }

    public void setNewData(List<T> newData) {
        data = new ArrayList<>(newData);
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        data.addAll(newData);
        notifyItemRangeInserted(getHeaderLayoutCount() + data.size() - newData.size(), newData.size());
    }

    public void addHeaderView(View header) {
        if (headerLayout == null) headerLayout = wrapper(header);
        headerLayout.addView(header);
        notifyDataSetChanged();
    }

    public int getHeaderLayoutCount() {
        return headerLayout == null ? 0 : 1;
    }

    public void addFooterView(View footer, int index) {
        if (footerLayout == null) footerLayout = wrapper(footer);
        footerLayout.addView(footer, index);
        notifyDataSetChanged();
    }

    public void removeAllFooterView() {
        if (footerLayout == null) return;
        footerLayout.removeAllViews();
        footerLayout = null;
        notifyDataSetChanged();
    }

    private static LinearLayout wrapper(View child) {
        LinearLayout layout = new LinearLayout(child.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + data.size() + (footerLayout == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        int row = position - getHeaderLayoutCount();
        return row < 0 ? HEADER_VIEW : row == data.size() ? FOOTER_VIEW : typeOf(data.get(row));
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == HEADER_VIEW ? headerLayout : viewType == FOOTER_VIEW ? footerLayout
                : LayoutInflater.from(parent.getContext()).inflate(layoutOf(viewType), parent, false);
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type != HEADER_VIEW && type != FOOTER_VIEW) {
            convert(holder, data.get(position - getHeaderLayoutCount()));
        }
    }
}
