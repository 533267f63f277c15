/*
 * Reads and writes the address-book rows in Realm for the address view. Each call opens its own
 * Realm and closes it again. Loading copies out the rows of one type and shows either the list or
 * the empty state. Saving adds one row inside a transaction and reports success or failure to the
 * view.
 */
package com.sellerix.wallet.presenter;

import com.sellerix.wallet.app.BaseApplication;
import com.sellerix.wallet.app.BasePresenter;
import com.sellerix.wallet.entity.realm.Address;
import com.sellerix.wallet.util.RealmUtil;
import com.sellerix.wallet.view.AddressView;

import java.util.List;
import java.util.UUID;

import io.realm.Realm;

/** The address book (Realm Address rows), one list per coin type ("ETH", "BTC"). */
public class AddressPresenter extends BasePresenter<AddressView> {

    public AddressPresenter(AddressView view) {
        attachView(view);
    }

    public void loadAddressesByType(String type) {
        Realm realm = RealmUtil.getInstance(BaseApplication.getInstance()).getRealm();
        // copyFromRealm detaches the rows, so the list stays usable after the Realm is closed on
        // the next line; the managed results would not be.
        List<Address> list = realm.copyFromRealm(realm.where(Address.class).equalTo("type", type).findAll());
        realm.close();
        if (list.isEmpty()) {
            view.showEmpty();
        } else {
            view.showAddresses(list);
        }
    }

    public void saveAddress(String address, String name, String type, String first) {
        Realm realm = RealmUtil.getInstance(BaseApplication.getInstance()).getRealm();
        try {
            realm.executeTransaction(r -> {
                // Each entry gets a fresh random UUID as its primary key, so saving the same
                // address twice makes two rows rather than failing.
                Address entry = r.createObject(Address.class, UUID.randomUUID().toString());
                entry.setAddress(address);
                entry.setName(name);
                entry.setType(type);
                entry.setFirst(first);
            });
            view.onAddSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            view.showAddError();
        } finally {
            // The finally block closes the Realm whether the transaction succeeded or threw.
            realm.close();
        }
    }
}
