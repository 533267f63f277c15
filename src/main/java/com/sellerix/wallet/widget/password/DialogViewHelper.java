/*
 * Wraps one inflated content view and looks up its children by id. Each result is kept in a
 * SparseArray so that repeated setters do not search the tree again. setContentView empties that
 * cache, because the cached views belong to the old tree.
 */
package com.sellerix.wallet.widget.password;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a dialog's content view and finds (and caches) its children by id.
 */
public class DialogViewHelper {

    private View contentView;
    private final SparseArray<View> views = new SparseArray<>();

    public static DialogViewHelper inflate(Context context, int layoutRes) {
        DialogViewHelper helper = new DialogViewHelper();
        // Inflated with a null parent, so the root's XML layout attributes are not applied until
        // the view is added somewhere.
        helper.setContentView(LayoutInflater.from(context).inflate(layoutRes, null));
        return helper;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
        views.clear();
    }

    public View getContentView() {
        return contentView;
    }

    public void setText(int id, CharSequence text) {
        // Null text leaves the current text as it is; setImage likewise skips resource id 0.
        if (text != null) {
            this.<TextView>getView(id).setText(text);
        }
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }

    public void setVisibility(int id, int visibility) {
        getView(id).setVisibility(visibility);
    }

    public void setImage(int id, int imageRes) {
        if (imageRes != 0) {
            this.<ImageView>getView(id).setImageResource(imageRes);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        // A cache miss searches the content view and stores the result. An id that is not found is
        // stored as null and searched again next time.
        if (view == null) {
            view = contentView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }
}
