// Stand-in for Realm's generated io.realm.AddressRealmProxyInterface (Realm Java, not usable on the JVM host): the
// realmGet$/realmSet$ accessors of com.sellerix.wallet.entity.realm.Address, which the entity implements.
package io.realm;

public interface AddressRealmProxyInterface {
    String realmGet$address();
    String realmGet$first();
    String realmGet$flag();
    String realmGet$id();
    String realmGet$name();
    String realmGet$type();
    void realmSet$address(String address);
    void realmSet$first(String first);
    void realmSet$flag(String flag);
    void realmSet$id(String id);
    void realmSet$name(String name);
    void realmSet$type(String type);
}
