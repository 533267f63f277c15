/*
 * Realm entity for a single wallet row. It keeps the mnemonic, key, address, path, value, state,
 * flag and index together in one record, whereas BtcAddress points to a mnemonic only by an id
 * string. Each public accessor forwards to a realmGet$ or realmSet$ method, so a managed proxy
 * reads and writes the database while an unmanaged copy uses the fields below. All nine values are
 * Strings and none is validated.
 */
package com.sellerix.wallet.entity.realm;

import io.realm.LtcWalletRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class LtcWallet extends RealmObject implements LtcWalletRealmProxyInterface {
    private String id;
    /**
     * The mnemonic and the key sit on the same row as the address, so a single read of this record
     * returns all of them together.
     */
    private String mnemonic;
    private String key;
    private String address;
    private String path;
    private String value;
    private String state;
    private String flag;
    /**
     * Declared last and not a constructor parameter, so it remains null until setIndex is called.
     */
    private String index;

    public LtcWallet() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * The parameter order is id, mnemonic, key, address, path, value, state, flag. Because all are
     * Strings, a misplaced argument compiles without error.
     */
    public LtcWallet(String id, String mnemonic, String key, String address, String path, String value, String state, String flag) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Assigned through realmSet$ after context injection, so a proxy instance writes these
        // values to its row.
        realmSet$id(id);
        realmSet$mnemonic(mnemonic);
        realmSet$key(key);
        realmSet$address(address);
        realmSet$path(path);
        realmSet$value(value);
        realmSet$state(state);
        realmSet$flag(flag);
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

    public String getKey() {
        return realmGet$key();
    }

    public void setKey(String key) {
        realmSet$key(key);
    }

    public String getAddress() {
        return realmGet$address();
    }

    public void setAddress(String address) {
        realmSet$address(address);
    }

    public String getPath() {
        return realmGet$path();
    }

    public void setPath(String path) {
        realmSet$path(path);
    }

    public String getValue() {
        return realmGet$value();
    }

    public void setValue(String value) {
        realmSet$value(value);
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

    public String getIndex() {
        return realmGet$index();
    }

    public void setIndex(String index) {
        realmSet$index(index);
    }

    /**
     * Plain-field implementations of the proxy interface, used only when the object is unmanaged;
     * a managed proxy overrides each one.
     */
    @Override
    public String realmGet$address() {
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
    public String realmGet$index() {
        return index;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$mnemonic() {
        return mnemonic;
    }

    @Override
    public String realmGet$path() {
        return path;
    }

    @Override
    public String realmGet$state() {
        return state;
    }

    @Override
    public String realmGet$value() {
        return value;
    }

    @Override
    public void realmSet$address(String address) {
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
    public void realmSet$index(String index) {
        this.index = index;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$mnemonic(String mnemonic) {
        this.mnemonic = mnemonic;
    }

    @Override
    public void realmSet$path(String path) {
        this.path = path;
    }

    @Override
    public void realmSet$state(String state) {
        this.state = state;
    }

    @Override
    public void realmSet$value(String value) {
        this.value = value;
    }
}
