// Stand-in for the quick-adapter library's BaseMultiItemQuickAdapter (BaseRecyclerViewAdapterHelper 2.x, shrunk to
// com.b.a.a.a.a_2): a b_2 whose rows have several layouts, chosen by each item's getItemType() (the library's
// MultiItemEntity); d(type, layout) = addItemType. appendData and addFooter are the names its caller uses.
package com.b.a.a.a;

import android.util.SparseIntArray;
import android.view.View;

import java.util.List;

public abstract class a_2<T, K extends c_2> extends b_2<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();

    public a_2(List<T> data) {
        super(0, data);
    }

    protected void d(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    int layoutOf(int viewType) {
        return layouts.get(viewType);
    }

    @Override
    int typeOf(T item) {
        try {
            return (Integer) item.getClass().getMethod("getItemType").invoke(item);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(item.getClass().getName() + " has no getItemType()", e);
        }
    }

    public void appendData(List<T> newData) {
        addData(newData);
    }

    public void addFooter(View footer, int index) {
        addFooterView(footer, index);
    }
}
