package com.sellerix.wallet.entity.realm;

import io.realm.ba;
import io.realm.be;
import io.realm.internal.l;
import io.realm.m;

public class BtcMnemonic extends be implements m {
    private String id;
    private String mnemonic;
    private String state;
    private String flag;
    private ba<BtcAddress> address;

    public BtcMnemonic() {
        if (this instanceof l) {
            ((l) this).a();
        }
    }

    public BtcMnemonic(String id, String mnemonic) {
        if (this instanceof l) {
            ((l) this).a();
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

    public ba<BtcAddress> getAddress() {
        return realmGet$address();
    }

    public void setAddress(ba<BtcAddress> address) {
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
    public ba realmGet$address() {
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
    public void realmSet$address(ba address) {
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
