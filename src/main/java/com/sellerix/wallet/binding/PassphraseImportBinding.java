/*
 * Binds a passphrase-import screen to fields: a PassphraseInputView, an import Button and a
 * FrameLayout loading overlay inside an inner LinearLayout under a FrameLayout root. mapBindings
 * fills slots 2 to 4 by id through viewIdsMap. The root takes slot 0 and the inner layout slot 1.
 * As in the rest of this class, the dirty flag set by invalidateAll and cleared by executeBindings
 * is the only changing state.
 */
package com.sellerix.wallet.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.sellerix.wallet.R;

public class PassphraseImportBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIdsMap = new SparseIntArray();

    static {
        // Numbering starts at 2 because slot 1 is the inner LinearLayout, which has no entry here.
        // mapBindings finds that view through its binding tag rather than its id.
        viewIdsMap.put(R.id.passphraseInputView, 2);
        viewIdsMap.put(R.id.importBtc, 3);
        viewIdsMap.put(R.id.loading_spinner, 4);
    }

    public final android.widget.Button importButton;
    public final android.widget.FrameLayout loadingSpinner;
    public final com.bun.view.custom.PassphraseInputView passphraseInputView;
    private final android.widget.FrameLayout rootLayout;
    private final android.widget.LinearLayout innerLayout;
    // runtime
    private long dirtyFlags = -1L;

    public PassphraseImportBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Length 5 covers the root, the untagged-id inner layout and three mapped ids. importBtc
        // maps to 3, so bindings[3] becomes importButton.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includedLayouts, viewIdsMap);
        this.importButton = (android.widget.Button) bindings[3];
        this.loadingSpinner = (android.widget.FrameLayout) bindings[4];
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.innerLayout = (android.widget.LinearLayout) bindings[1];
        // The inner layout was located by its tag, so that tag is cleared the same way as the
        // root's.
        this.innerLayout.setTag(null);
        this.passphraseInputView = (com.bun.view.custom.PassphraseInputView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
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
