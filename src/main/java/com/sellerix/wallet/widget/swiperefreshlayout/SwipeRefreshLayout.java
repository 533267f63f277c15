package com.sellerix.wallet.widget.swiperefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Pull-to-refresh layout that reports the pull's direction: pulling down at the top of the content gives
 * {@link RefreshDirection#TOP} (with the support spinner), pulling up at the end of the content gives
 * {@link RefreshDirection#BOTTOM} (load more). Both are on unless {@link #setDirection} narrows them.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    private RefreshDirection direction = RefreshDirection.BOTH;
    private OnRefreshListener listener;
    private final int pullDistance;
    private float downY;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        super.setOnRefreshListener(() -> {
            if (listener != null) listener.onRefresh(RefreshDirection.TOP);
        });
    }

    public void setDirection(RefreshDirection direction) {
        this.direction = direction;
        setEnabled(direction != RefreshDirection.BOTTOM);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (direction != RefreshDirection.TOP && listener != null && !isRefreshing()) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downY = ev.getY();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP
                    && downY - ev.getY() > pullDistance && !canContentScrollDown()) {
                listener.onRefresh(RefreshDirection.BOTTOM);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canContentScrollDown() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof ImageView)) { // the spinner is an ImageView
                return child.canScrollVertically(1);
            }
        }
        return false;
    }

    public interface OnRefreshListener {
        void onRefresh(RefreshDirection direction);
    }
}
