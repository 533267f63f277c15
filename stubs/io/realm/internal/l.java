// Stand-in for io.realm.internal.RealmObjectProxy (Realm Java, shrunk name l): the interface of Realm's generated
// proxies; a() is realm$injectObjectContext(), which the entities' constructors call on a proxy. This in-memory
// store keeps the entities themselves, so no entity is ever an l.
package io.realm.internal;

public interface l {
    void a();
}
