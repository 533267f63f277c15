// Stand-in for Realm's generated io.realm.HistoryRealmProxyInterface (Realm Java, not usable on the JVM host): the
// realmGet$/realmSet$ accessors of com.sellerix.wallet.entity.realm.History, which the entity implements.
package io.realm;

public interface HistoryRealmProxyInterface {
    String realmGet$id();
    String realmGet$img();
    String realmGet$name();
    String realmGet$state();
    String realmGet$url();
    void realmSet$id(String id);
    void realmSet$img(String img);
    void realmSet$name(String name);
    void realmSet$state(String state);
    void realmSet$url(String url);
}
