/*
 * Wraps a toolbar header layout, holding the toolbar, its close button and its title as fields set
 * once in the constructor. The layout binds no data, so the dirty flag only records whether the
 * rebind that invalidateAll queues has run yet.
 */
package com.sellerix.wallet.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellerix.wallet.R;

public class ToolbarTitleBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * toolbar, close_button and title get slots 1, 2 and 3; slot 0 is the LinearLayout root.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ImageButton closeButton;
    private long dirtyFlags = -1;
    private final LinearLayout rootLayout;
    public final TextView title;
    public final Toolbar toolbar;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.close_button, 2);
        sViewsWithIds.put(R.id.title, 3);
    }

    public ToolbarTitleBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 4 is the three ids plus the root.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.closeButton = (ImageButton) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title = (TextView) bindings[3];
        this.toolbar = (Toolbar) bindings[1];
        // Records this binding on the root view so the view can lead back to it.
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
        // Returns false because no observable field is registered; the constructor passes 0 as the
        // field count.
        return false;
    }
}
