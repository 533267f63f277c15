/*
 * Finds a file-approval screen's views once and stores them in fields. These are a toolbar with
 * close and approve buttons and a title, a CardView wrapping display-name and size texts, and an
 * ImageView. The constructor passes viewIdsMap to mapBindings so each view lands at a fixed slot,
 * then casts each slot to its field. It finishes by tagging the root and calling invalidateAll,
 * whose dirty flag is the only state the other methods read or change.
 */
package com.sellerix.wallet.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.sellerix.wallet.R;

public class FileApproveBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Eight ids take slots 1 to 8. Reordering these numbers would require matching changes to the
     * bindings[] indexes in the constructor.
     */
    private static final SparseIntArray viewIdsMap = new SparseIntArray();

    static {
        viewIdsMap.put(R.id.toolbar, 1);
        viewIdsMap.put(R.id.close_button, 2);
        viewIdsMap.put(R.id.title, 3);
        viewIdsMap.put(R.id.approve_button, 4);
        viewIdsMap.put(R.id.file_wrapper, 5);
        viewIdsMap.put(R.id.display_name, 6);
        viewIdsMap.put(R.id.file_size, 7);
        viewIdsMap.put(R.id.image, 8);
    }

    public final android.widget.ImageButton approveButton;
    public final android.widget.ImageButton closeButton;
    public final android.widget.TextView displayName;
    public final android.widget.TextView fileSize;
    public final android.support.v7.widget.CardView fileWrapper;
    public final android.widget.ImageView image;
    public final android.widget.TextView title;
    public final android.widget.LinearLayout toolbar;
    private final android.widget.LinearLayout rootLayout;
    // runtime
    private long dirtyFlags = -1L;

    public FileApproveBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Length 9 is eight ids plus the root. Example: file_size maps to 7, so bindings[7] is the
        // TextView kept as fileSize.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, includedLayouts, viewIdsMap);
        this.approveButton = (android.widget.ImageButton) bindings[4];
        this.closeButton = (android.widget.ImageButton) bindings[2];
        this.displayName = (android.widget.TextView) bindings[6];
        this.fileSize = (android.widget.TextView) bindings[7];
        this.fileWrapper = (android.support.v7.widget.CardView) bindings[5];
        this.image = (android.widget.ImageView) bindings[8];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title = (android.widget.TextView) bindings[3];
        this.toolbar = (android.widget.LinearLayout) bindings[1];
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
