/*
 * Realm entity for one address row with id, type, index, key, address, value, state and flag, plus
 * a reference to a mnemonic record. Each public accessor forwards to a realmGet$ or realmSet$
 * method, so a managed proxy reads and writes the database while an unmanaged copy uses the
 * fields. Every field is a String, including index and value, so callers that need numbers must
 * parse them first.
 */
package com.sellerix.wallet.entity.realm;

import io.realm.BtcAddressRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class BtcAddress extends RealmObject implements BtcAddressRealmProxyInterface {
    private String id;
    /**
     * Holds the mnemonic reference as a plain String, not a Realm link, so nothing here ties it to
     * an existing record. BtcMnemonic, by contrast, keeps its own RealmList of BtcAddress objects.
     */
    private String btcmnemonicid;
    private String type;
    private String index;
    private String key;
    private String address;
    private String value;
    private String state;
    private String flag;

    public BtcAddress() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * The eight-argument constructor does not set btcmnemonicid, so that field stays null until
     * setBtcMnemonicId is called.
     */
    public BtcAddress(String id, String type, String index, String key, String address, String value, String state, String flag) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(id);
        realmSet$type(type);
        realmSet$index(index);
        realmSet$key(key);
        realmSet$address(address);
        realmSet$value(value);
        realmSet$state(state);
        realmSet$flag(flag);
    }

    /**
     * The camel-case accessor pair maps onto the all-lowercase field through
     * realmGet$btcmnemonicid and realmSet$btcmnemonicid. Renaming either side breaks that
     * interface contract.
     */
    public String getBtcMnemonicId() {
        return realmGet$btcmnemonicid();
    }

    public void setBtcMnemonicId(String valueBTCMnemonicId) {
        realmSet$btcmnemonicid(valueBTCMnemonicId);
    }


    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public String getIndex() {
        return realmGet$index();
    }

    public void setIndex(String index) {
        realmSet$index(index);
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

    /**
     * Plain-field implementations of the proxy interface. A managed proxy overrides each of them,
     * so nothing beyond the assignment should be added here.
     */
    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public String realmGet$btcmnemonicid() {
        return btcmnemonicid;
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
    public String realmGet$state() {
        return state;
    }

    @Override
    public String realmGet$type() {
        return type;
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
    public void realmSet$btcmnemonicid(String btcmnemonicid) {
        this.btcmnemonicid = btcmnemonicid;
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
    public void realmSet$state(String state) {
        this.state = state;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$value(String value) {
        this.value = value;
    }
}
