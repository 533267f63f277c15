// Stand-in for io.realm.internal.RealmObjectProxy (Realm Java): the interface of Realm's generated proxies, whose
// realm$injectObjectContext() the entities' constructors call on a proxy. This in-memory store keeps the entities
// themselves, so no entity is ever a RealmObjectProxy.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
