// Stand-in for io.realm.RealmObject (Realm Java; the real library needs native code the JVM host lacks): the base of
// the stored entities in com.sellerix.wallet.entity.realm.
package io.realm;

public abstract class RealmObject {
}
