/*
 * Collects the views of a network settings screen into typed fields: the current-network label,
 * the switcher wrappers, the licenses entry, the version text and a loading overlay. The
 * constructor maps all nine ids and the root in one walk of the tree. It then requests a rebind,
 * which only resets the dirty flags since no data is bound.
 */
package com.sellerix.wallet.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellerix.wallet.R;

public class NetworkSettingsBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Nine ids take slots 1 to 9 in the order listed; slot 0 is the FrameLayout root.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ImageButton closeButton;
    public final TextView currentNetwork;
    public final LinearLayout currentNetworkWrapper;
    /**
     * Holds -1 until the constructor's invalidateAll sets it to 1; executeBindings resets it to 0.
     */
    private long dirtyFlags = -1;
    public final FrameLayout loadingSpinner;
    private final FrameLayout rootLayout;
    public final LinearLayout networkSwitcherWrapper;
    public final FrameLayout openSourceLicenses;
    public final TextView title;
    public final LinearLayout toolbar;
    public final TextView version;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.close_button, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.networkSwitcherWrapper, 4);
        sViewsWithIds.put(R.id.currentNetworkWrapper, 5);
        sViewsWithIds.put(R.id.currentNetwork, 6);
        sViewsWithIds.put(R.id.open_source_licenses, 7);
        sViewsWithIds.put(R.id.version, 8);
        sViewsWithIds.put(R.id.loading_spinner, 9);
    }

    public NetworkSettingsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size 10 covers the nine mapped ids plus the root at 0, so the highest slot used, 9
        // for loading_spinner, fits.
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.closeButton = (ImageButton) bindings[2];
        this.currentNetwork = (TextView) bindings[6];
        this.currentNetworkWrapper = (LinearLayout) bindings[5];
        this.loadingSpinner = (FrameLayout) bindings[9];
        this.rootLayout = (FrameLayout) bindings[0];
        // Clears the root tag that was read during mapping, so the view carries no leftover tag
        // value.
        this.rootLayout.setTag(null);
        this.networkSwitcherWrapper = (LinearLayout) bindings[4];
        this.openSourceLicenses = (FrameLayout) bindings[7];
        this.title = (TextView) bindings[3];
        this.toolbar = (LinearLayout) bindings[1];
        this.version = (TextView) bindings[8];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        // requestRebind queues a pass that ends in executeBindings rather than running it here.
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
        // No observable fields are registered (0 is passed to super), so no field change ever asks
        // for a rebind.
        return false;
    }
}
