/*
 * Persists a named address record through Realm. Each public getter and setter forwards to the
 * matching realmGet$ or realmSet$ method instead of touching the field directly. That routing
 * matters: a managed instance is a Realm proxy subclass whose overrides read and write the
 * database, while an unmanaged instance uses the plain fields below. All six values are Strings,
 * and none is checked or trimmed.
 */
package com.sellerix.wallet.entity.realm;

import io.realm.AddressRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class Address extends RealmObject implements AddressRealmProxyInterface {
    private String id;
    private String name;
    private String address;
    private String first;
    private String type;
    private String flag;

    /**
     * Realm model classes need a public no-argument constructor. When the instance is a proxy, the
     * object context is injected first so that later accessor calls are bound to its Realm.
     */
    public Address() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Address(String id, String name, String address, String first, String type, String flag) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Values go through the realmSet$ methods after context injection, so a proxy instance
        // stores them in its row rather than in the shadowed fields.
        realmSet$id(id);
        realmSet$name(name);
        realmSet$address(address);
        realmSet$first(first);
        realmSet$type(type);
        realmSet$flag(flag);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getAddress() {
        return realmGet$address();
    }

    public void setAddress(String address) {
        realmSet$address(address);
    }

    public String getFirst() {
        return realmGet$first();
    }

    public void setFirst(String first) {
        realmSet$first(first);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public String getFlag() {
        return realmGet$flag();
    }

    public void setFlag(String flag) {
        realmSet$flag(flag);
    }

    /**
     * These bodies serve only the unmanaged case by returning or assigning the field; a managed
     * proxy overrides each of them.
     */
    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public String realmGet$first() {
        return first;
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
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$address(String address) {
        this.address = address;
    }

    @Override
    public void realmSet$first(String first) {
        this.first = first;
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
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }
}
