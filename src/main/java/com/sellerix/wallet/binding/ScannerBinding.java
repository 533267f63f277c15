/*
 * Finds a scanning screen's DecoratedBarcodeView and close button inside a FrameLayout root and
 * keeps them in fields. mapBindings puts them at slots 1 and 2 from viewIdsMap and the root at 0,
 * and the constructor casts each slot. The dirty flag is set at construction by invalidateAll and
 * cleared by executeBindings, which updates no view.
 */
package com.sellerix.wallet.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.sellerix.wallet.R;

public class ScannerBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIdsMap = new SparseIntArray();

    static {
        viewIdsMap.put(R.id.scanner, 1);
        viewIdsMap.put(R.id.close_button, 2);
    }

    public final com.journeyapps.barcodescanner.DecoratedBarcodeView barcodeScannerView;
    public final android.widget.ImageButton closeButton;
    private final android.widget.FrameLayout rootLayout;
    // runtime
    private long dirtyFlags = -1L;

    public ScannerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Length 3 is the two mapped ids plus the root. scanner maps to 1, so bindings[1] is cast
        // to DecoratedBarcodeView.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, viewIdsMap);
        this.barcodeScannerView = (com.journeyapps.barcodescanner.DecoratedBarcodeView) bindings[1];
        this.closeButton = (android.widget.ImageButton) bindings[2];
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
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
