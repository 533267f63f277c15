// Stand-in for io.realm.RealmChangeListener (Realm Java): told when async results are ready.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
