// Stand-in for Realm's generated io.realm.BtcMnemonicRealmProxyInterface (Realm Java, not usable on the JVM host): the
// realmGet$/realmSet$ accessors of com.sellerix.wallet.entity.realm.BtcMnemonic, which the entity implements.
package io.realm;

public interface BtcMnemonicRealmProxyInterface {
    RealmList realmGet$address();
    String realmGet$flag();
    String realmGet$id();
    String realmGet$mnemonic();
    String realmGet$state();
    void realmSet$address(RealmList address);
    void realmSet$flag(String flag);
    void realmSet$id(String id);
    void realmSet$mnemonic(String mnemonic);
    void realmSet$state(String state);
}
