/*
 * Callbacks a presenter uses to show the saved addresses, an empty state, or how adding an address
 * went.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;
import com.sellerix.wallet.entity.realm.Address;

import java.util.List;

public interface AddressView extends LoadingView {
    void showAddresses(List<Address> list);

    void showEmpty();

    void onAddSuccess();

    void showAddError();
}
