// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseMultiItemQuickAdapter (com.chad.library.adapter.base; not
// served): a BaseQuickAdapter whose rows have several layouts, added by addItemType(type, layout) and chosen by each
// item's getItemType() (the library's MultiItemEntity).
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    int layoutOf(int viewType) {
        return layouts.get(viewType);
    }

    @Override
    int typeOf(T item) {
        try {
            // Read by reflection; the library calls MultiItemEntity.getItemType() directly.
            return (Integer) item.getClass().getMethod("getItemType").invoke(item);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(item.getClass().getName() + " has no getItemType()", e);
        }
    }
}
