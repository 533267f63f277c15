/*
 * Gives a network-choice dialog typed access to its title, the RecyclerView of networks, and its
 * cancel and ok buttons. The view tree is walked once in the constructor. Afterwards
 * invalidateAll, hasPendingBindings and executeBindings just set, test and clear a flag, because
 * the layout binds no expressions.
 */
package com.sellerix.wallet.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellerix.wallet.R;

public class NetworkListDialogBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps ids to array slots: title 1, networks 2, cancel 3, ok 4; index 0 is left for the root.
     */
    private static final SparseIntArray sViewsWithIds;
    public final Button cancel;
    private long dirtyFlags = -1;
    public final RecyclerView networks;
    public final Button ok;
    private final LinearLayout rootLayout;
    public final TextView title;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.title, 1);
        sViewsWithIds.put(R.id.networks, 2);
        sViewsWithIds.put(R.id.cancel, 3);
        sViewsWithIds.put(R.id.ok, 4);
    }

    public NetworkListDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Allocates 5 slots, for the four ids above plus the root; a view whose type differs from
        // its cast throws ClassCastException in the assignments below.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.cancel = (Button) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.networks = (RecyclerView) bindings[2];
        this.ok = (Button) bindings[4];
        this.title = (TextView) bindings[1];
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
        // Returns false for every id: the layout declares no variables, so nothing passed here is
        // kept.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
