/*
 * Exposes the toolbar, close button, title and invite button of an invite-friends screen as typed
 * fields, found once when the binding is built. Nothing in the layout is bound to data, so the
 * dirty-flag methods only track whether a rebind is queued and clear the flag when it runs.
 */
package com.sellerix.wallet.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellerix.wallet.R;

public class InviteFriendsBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Gives each id a slot from 1 to 4; slot 0 is kept for the root layout, which has no entry
     * here.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ImageButton closeButton;
    private long dirtyFlags = -1;
    public final Button inviteFriendsBtn;
    private final LinearLayout rootLayout;
    public final TextView title;
    public final LinearLayout toolbar;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.close_button, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.invite_friends_btn, 4);
    }

    public InviteFriendsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Array size 5 equals the four ids plus the root at index 0.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.closeButton = (ImageButton) bindings[2];
        this.inviteFriendsBtn = (Button) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title = (TextView) bindings[3];
        this.toolbar = (LinearLayout) bindings[1];
        // Stores this binding on the root view so it can later be fetched from that view.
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
            // Reads and zeroes the flags under one lock, so a concurrent invalidateAll either
            // lands before the reset or leaves the flag set for the next pass.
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
