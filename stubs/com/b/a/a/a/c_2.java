// Stand-in for the quick-adapter library's BaseViewHolder (BaseRecyclerViewAdapterHelper 2.x, shrunk to
// com.b.a.a.a.c_2): a RecyclerView view holder that finds and fills the views of its item by id.
// Shrunk names the callers use: field a = itemView, a(id, text) = setText, b(id, res) = setImageResource,
// c(id, color) = setTextColor, c(id) = getView, e() = getAdapterPosition.
package com.b.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class c_2 extends RecyclerView.ViewHolder {
    public final View a;
    private final SparseArray<View> views = new SparseArray<>();

    public c_2(View view) {
        super(view);
        a = view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T c(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = a.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public c_2 a(int viewId, CharSequence text) {
        TextView view = c(viewId);
        view.setText(text);
        return this;
    }

    public c_2 b(int viewId, int imageResId) {
        ImageView view = c(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public c_2 c(int viewId, int textColor) {
        TextView view = c(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public int e() {
        return getAdapterPosition();
    }
}
