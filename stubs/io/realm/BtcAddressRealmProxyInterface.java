// Stand-in for Realm's generated io.realm.BtcAddressRealmProxyInterface (Realm Java, not usable on the JVM host): the
// realmGet$/realmSet$ accessors of com.sellerix.wallet.entity.realm.BtcAddress, which the entity implements.
package io.realm;

public interface BtcAddressRealmProxyInterface {
    String realmGet$address();
    String realmGet$btcmnemonicid();
    String realmGet$flag();
    String realmGet$id();
    String realmGet$index();
    String realmGet$key();
    String realmGet$state();
    String realmGet$type();
    String realmGet$value();
    void realmSet$address(String address);
    void realmSet$btcmnemonicid(String btcmnemonicid);
    void realmSet$flag(String flag);
    void realmSet$id(String id);
    void realmSet$index(String index);
    void realmSet$key(String key);
    void realmSet$state(String state);
    void realmSet$type(String type);
    void realmSet$value(String value);
}
