package com.sellerix.wallet.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.sellerix.wallet.R;

/**
 * Collapsing header of the dapp detail screens: cover image, name, url, tag, close buttons and a toolbar with
 * its title. Reports how far it is collapsed (0 = open, 1 = collapsed).
 */
public class DappHeaderViewNew extends AppBarLayout {

    private final SparseArray<View> viewCache = new SparseArray<>();
    private OffsetChangedListener offsetChangedListener;

    public DappHeaderViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.widget_dapp_header, this);
        addOnOffsetChangedListener((OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            if (offsetChangedListener != null && getTotalScrollRange() > 0) {
                offsetChangedListener.onOffsetChanged(-verticalOffset / (float) getTotalScrollRange());
            }
        });
    }

    public View findCachedView(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public void setOffsetChangedListener(OffsetChangedListener listener) {
        this.offsetChangedListener = listener;
    }

    public interface OffsetChangedListener {
        void onOffsetChanged(float progress);
    }
}
