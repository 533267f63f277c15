/*
 * Finds the views of a balance screen once, at construction, and exposes them as public final
 * fields. The views are a toolbar with a close button and title, a SwipeRefreshLayout, a container
 * with local-currency and ETH balance texts, and send and deposit buttons. mapBindings fills an
 * array by walking the inflated tree, using viewIdsMap to choose each view's slot, and the
 * constructor then casts the slots into fields. The dirty flag is the only state that changes
 * after construction, and executeBindings only resets it because the layout binds no expressions.
 */
package com.sellerix.wallet.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.sellerix.wallet.R;

public class BalanceBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Slot numbers for the nine ids, 1 through 9. Slot 0 is left for the root view, which
     * mapBindings places without an id.
     */
    private static final SparseIntArray viewIdsMap = new SparseIntArray();

    static {
        viewIdsMap.put(R.id.toolbar, 1);
        viewIdsMap.put(R.id.close_button, 2);
        viewIdsMap.put(R.id.title, 3);
        viewIdsMap.put(R.id.refresh, 4);
        viewIdsMap.put(R.id.balance_container, 5);
        viewIdsMap.put(R.id.local_currency_balance, 6);
        viewIdsMap.put(R.id.eth_balance, 7);
        viewIdsMap.put(R.id.send_money, 8);
        viewIdsMap.put(R.id.deposit_money, 9);
    }

    public final android.widget.LinearLayout balanceContainer;
    public final android.widget.ImageButton closeButton;
    public final android.widget.Button depositMoneyButton;
    public final android.widget.TextView ethBalance;
    public final android.widget.TextView localCurrencyBalance;
    public final android.support.v4.widget.SwipeRefreshLayout refresh;
    public final android.widget.Button sendMoneyButton;
    public final android.widget.TextView title;
    public final android.widget.LinearLayout toolbar;
    private final android.widget.LinearLayout rootLayout;
    // runtime
    private long dirtyFlags = -1L;

    public BalanceBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Array length 10 is nine mapped views plus the root. refresh maps to 4, so bindings[4] is
        // cast to the SwipeRefreshLayout. A view of another type at that id would make the cast
        // throw ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, includedLayouts, viewIdsMap);
        this.balanceContainer = (android.widget.LinearLayout) bindings[5];
        this.closeButton = (android.widget.ImageButton) bindings[2];
        this.depositMoneyButton = (android.widget.Button) bindings[9];
        this.ethBalance = (android.widget.TextView) bindings[7];
        this.localCurrencyBalance = (android.widget.TextView) bindings[6];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the plain tag the root carried from inflation, which mapBindings reads while
        // matching views. The binding is attached to the root separately by setRootTag below.
        this.rootLayout.setTag(null);
        this.refresh = (android.support.v4.widget.SwipeRefreshLayout) bindings[4];
        this.sendMoneyButton = (android.widget.Button) bindings[8];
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
