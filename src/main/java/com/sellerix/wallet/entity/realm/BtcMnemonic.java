/*
 * Stores a mnemonic string with an id, state and flag, and owns a RealmList of BtcAddress objects.
 * Its public accessors forward to realmGet$ and realmSet$ methods, which a managed proxy overrides
 * to reach the database.
 */
package com.sellerix.wallet.entity.realm;

import io.realm.BtcMnemonicRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class BtcMnemonic extends RealmObject implements BtcMnemonicRealmProxyInterface {
    private String id;
    private String mnemonic;
    private String state;
    private String flag;
    /**
     * On an unmanaged instance this list is null until setAddress is called, because neither
     * constructor assigns it. getAddress then returns null, so callers must check it before
     * iterating.
     */
    private RealmList<BtcAddress> address;

    public BtcMnemonic() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Sets only the id and the mnemonic; state, flag and the address list stay null.
     */
    public BtcMnemonic(String id, String mnemonic) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(id);
        realmSet$mnemonic(mnemonic);
    }

    public String getState() {
        return realmGet$state();
    }

    public void setState(String state) {
        realmSet$state(state);
    }

    public String getFlag() {
        return realmGet$flag();
    }

    public void setFlag(String flag) {
        realmSet$flag(flag);
    }

    /**
     * The interface method returns a raw RealmList, which this getter hands back as
     * RealmList<BtcAddress> through an unchecked conversion.
     */
    public RealmList<BtcAddress> getAddress() {
        return realmGet$address();
    }

    public void setAddress(RealmList<BtcAddress> address) {
        realmSet$address(address);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getMnemonic() {
        return realmGet$mnemonic();
    }

    public void setMnemonic(String mnemonic) {
        realmSet$mnemonic(mnemonic);
    }

    @Override
    public RealmList realmGet$address() {
        return address;
    }

    @Override
    public String realmGet$flag() {
        return flag;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$mnemonic() {
        return mnemonic;
    }

    @Override
    public String realmGet$state() {
        return state;
    }

    @Override
    public void realmSet$address(RealmList address) {
        this.address = address;
    }

    @Override
    public void realmSet$flag(String flag) {
        this.flag = flag;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$mnemonic(String mnemonic) {
        this.mnemonic = mnemonic;
    }

    @Override
    public void realmSet$state(String state) {
        this.state = state;
    }
}
