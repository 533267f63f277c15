/*
 * Looks up the views of an image-cropping screen a single time and keeps them in fields. These are
 * a toolbar with close and approve buttons and a title, a CropIwaView and a FrameLayout used as a
 * loading overlay. The constructor runs mapBindings first, because every field is read from the
 * array it returns. It calls invalidateAll last, which marks the binding dirty and asks for a
 * rebind pass. setVariable and onFieldChange both return false, so nothing outside this class can
 * push values into these views through the binding.
 */
package com.sellerix.wallet.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.sellerix.wallet.R;

public class CropImageBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIdsMap = new SparseIntArray();

    static {
        viewIdsMap.put(R.id.toolbar, 1);
        viewIdsMap.put(R.id.close_button, 2);
        viewIdsMap.put(R.id.title, 3);
        viewIdsMap.put(R.id.approve, 4);
        viewIdsMap.put(R.id.crop_image_view, 5);
        viewIdsMap.put(R.id.loading_spinner, 6);
    }

    public final android.widget.ImageButton approveButton;
    public final android.widget.ImageButton closeButton;
    public final com.steelkiwi.cropiwa.CropIwaView cropImageView;
    public final android.widget.FrameLayout loadingSpinner;
    private final android.widget.FrameLayout rootLayout;
    public final android.widget.TextView title;
    public final android.widget.LinearLayout toolbar;
    // runtime
    private long dirtyFlags = -1L;

    public CropImageBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six ids plus the root give length 7. Here the root in slot 0 is cast to FrameLayout, so
        // a layout whose root is another type fails at construction.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includedLayouts, viewIdsMap);
        this.approveButton = (android.widget.ImageButton) bindings[4];
        this.closeButton = (android.widget.ImageButton) bindings[2];
        this.cropImageView = (com.steelkiwi.cropiwa.CropIwaView) bindings[5];
        this.loadingSpinner = (android.widget.FrameLayout) bindings[6];
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title = (android.widget.TextView) bindings[3];
        this.toolbar = (android.widget.LinearLayout) bindings[1];
        setRootTag(root);
        // Runs after every field is assigned, so the rebind that requestRebind schedules never
        // sees an unset view.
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
