/*
 * Implements swipe-to-reveal on a RecyclerView as an item touch listener. On a down event,
 * intercept picks the row under the finger. It claims the gesture once a mostly horizontal move
 * passes the touch slop. onTouchEvent then scrolls that row between 0 and the callback's range and
 * animates it open or closed on release. target, the down point, lastX and dragging are shared
 * between the two methods, so onTouchEvent relies on an earlier down having set target.
 */
package com.sellerix.wallet.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Swipe-to-reveal for list rows: dragging a row to the left scrolls it open by its menu width (Callback),
 * letting go settles it open or closed; touching another row closes the open one.
 */
public class ItemSlideHelper implements RecyclerView.OnItemTouchListener {

    public interface Callback {
        /** The width the row opens by. */
        int getHorizontalRange(RecyclerView.ViewHolder holder);

        RecyclerView.ViewHolder getChildViewHolder(View childView);

        View findTargetView(float x, float y);
    }

    private final Callback callback;
    private final int touchSlop;
    private View target;
    private float downX, downY, lastX;
    private boolean dragging;

    public ItemSlideHelper(Context context, Callback callback) {
        this.callback = callback;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                View view = callback.findTargetView(e.getX(), e.getY());
                // A touch on a different row, or where findTargetView gives null, closes the row
                // left open before.
                if (target != null && target != view) settle(target, 0);
                target = view;
                downX = lastX = e.getX();
                downY = e.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(e.getX() - downX);
                // The drag starts only past the touch slop and when the move is more horizontal
                // than vertical, so vertical scrolls still reach the list. Once it starts,
                // returning true sends the rest of the gesture to onTouchEvent.
                if (target != null && !dragging && dx > touchSlop && dx > Math.abs(e.getY() - downY)) {
                    dragging = true;
                    // Stops the list's ancestors from intercepting the rest of this gesture.
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        int range = callback.getHorizontalRange(callback.getChildViewHolder(target));
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left by d raises scrollX by d, clamped to 0..range. With range
                // 200 and scrollX 180, a 40 px move left gives 220, which is clamped to 200.
                int x = (int) (target.getScrollX() + lastX - e.getX());
                target.scrollTo(Math.max(0, Math.min(range, x)), 0);
                lastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing past half the range opens the row fully: with range 200, scrollX 120
                // settles at 200 and 90 settles at 0.
                settle(target, target.getScrollX() > range / 2 ? range : 0);
                dragging = false;
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void settle(View view, int scrollX) {
        // Animates the scrollX property over 200 ms, so the row slides instead of jumping.
        ObjectAnimator.ofInt(view, "scrollX", scrollX).setDuration(200).start();
    }
}
