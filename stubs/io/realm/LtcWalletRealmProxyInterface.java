// Stand-in for Realm's generated io.realm.LtcWalletRealmProxyInterface (Realm Java, not usable on the JVM host): the
// realmGet$/realmSet$ accessors of com.sellerix.wallet.entity.realm.LtcWallet, which the entity implements.
package io.realm;

public interface LtcWalletRealmProxyInterface {
    String realmGet$address();
    String realmGet$flag();
    String realmGet$id();
    String realmGet$index();
    String realmGet$key();
    String realmGet$mnemonic();
    String realmGet$path();
    String realmGet$state();
    String realmGet$value();
    void realmSet$address(String address);
    void realmSet$flag(String flag);
    void realmSet$id(String id);
    void realmSet$index(String index);
    void realmSet$key(String key);
    void realmSet$mnemonic(String mnemonic);
    void realmSet$path(String path);
    void realmSet$state(String state);
    void realmSet$value(String value);
}
