/*
 * Gives a passphrase sign-in screen typed access to its back image, passphrase input, path text,
 * sign-in button, info text and loading overlay. All six are located in a single walk of the view
 * tree in the constructor. No data is bound, so invalidating and executing bindings only set and
 * clear a flag word guarded by the binding's own lock.
 */
package com.sellerix.wallet.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bun.view.custom.PassphraseInputView;
import com.sellerix.wallet.R;

public class SignInPassphraseBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps ids to slots 1 through 6 in the listed order; the FrameLayout root sits at slot 0.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ImageView imgBack;
    public final TextView infoView;
    public final FrameLayout loadingSpinner;
    /**
     * All bits are set at first, so hasPendingBindings is true even before invalidateAll runs.
     */
    private long dirtyFlags = -1;
    public final PassphraseInputView passphraseInputView;
    public final TextView path;
    private final FrameLayout rootLayout;
    public final Button signIn;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.imgBack, 1);
        sViewsWithIds.put(R.id.passphraseInputView, 2);
        sViewsWithIds.put(R.id.path, 3);
        sViewsWithIds.put(R.id.sign_in, 4);
        sViewsWithIds.put(R.id.infoView, 5);
        sViewsWithIds.put(R.id.loading_spinner, 6);
    }

    public SignInPassphraseBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Allocates 7 slots, for six ids plus the root; passphraseInputView at slot 2 must be a
        // PassphraseInputView or the cast below throws.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.imgBack = (ImageView) bindings[1];
        this.infoView = (TextView) bindings[5];
        this.loadingSpinner = (FrameLayout) bindings[6];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.passphraseInputView = (PassphraseInputView) bindings[2];
        this.path = (TextView) bindings[3];
        this.signIn = (Button) bindings[4];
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
            long dirtyFlags2 = this.dirtyFlags;
            // Zeroing here is what turns hasPendingBindings back to false after a rebind.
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
