/*
 * Holds typed references to the two option containers of an image-picking layout so callers can
 * attach listeners without looking views up. The constructor maps the view tree once, and then
 * invalidateAll marks it dirty. Since the layout binds no variables, a rebind only clears the flag
 * word.
 */
package com.sellerix.wallet.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.sellerix.wallet.R;

public class ImagePickerBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Gives mapBindings a slot for each id; slot 0 is the root, so capture_image goes to 1 and
     * gallery_image to 2.
     */
    private static final SparseIntArray sViewsWithIds;
    public final LinearLayout captureImage;
    /**
     * Starts at -1, with all bits set, so work reads as pending until the first executeBindings.
     */
    private long dirtyFlags = -1;
    public final LinearLayout galleryImage;
    private final LinearLayout rootLayout;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.capture_image, 1);
        sViewsWithIds.put(R.id.gallery_image, 2);
    }

    public ImagePickerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 3 is the root plus the two ids; an id missing from the tree leaves its slot null.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.captureImage = (LinearLayout) bindings[1];
        this.galleryImage = (LinearLayout) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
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
