/*
 * Binds a rate-the-app layout: title, star rating widget, review text box, and the no-thanks and
 * rate buttons. Each is reached through a public field after one mapping pass in the constructor.
 * With no variables or expressions in the layout, the rebind cycle only moves the dirty flag
 * between 1 and 0.
 */
package com.sellerix.wallet.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bun.view.custom.StarRatingView;
import com.sellerix.wallet.R;

public class RateAppBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Gives each id a slot, 1 through 5; the root takes 0 and is not listed.
     */
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags = -1;
    public final Button noThanks;
    private final LinearLayout rootLayout;
    public final Button rate;
    public final StarRatingView ratingView;
    public final EditText reviewInput;
    public final TextView title;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.title, 1);
        sViewsWithIds.put(R.id.rating_view, 2);
        sViewsWithIds.put(R.id.review_input, 3);
        sViewsWithIds.put(R.id.no_thanks, 4);
        sViewsWithIds.put(R.id.rate, 5);
    }

    public RateAppBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Allocates 6 slots, for five ids and the root; ratingView must be a StarRatingView in the
        // layout or its cast fails.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.noThanks = (Button) bindings[4];
        this.rate = (Button) bindings[5];
        this.ratingView = (StarRatingView) bindings[2];
        this.reviewInput = (EditText) bindings[3];
        this.title = (TextView) bindings[1];
        // Ties this binding to the root view so it can be retrieved from the view afterwards.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags1 = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
