// Stand-in for io.realm.RealmQuery (Realm Java): a filter over the stored objects of one class; a field is read
// through the entity's realmGet$<field>() accessor.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    private final List<String[]> conditions = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        conditions.add(new String[]{field, value});
        return this;
    }

    /**
     * The results are a snapshot; Realm's results update themselves live.
     */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (E object : Realm.stored(clazz)) {
            if (matches(object)) {
                results.add(object);
            }
        }
        return results;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    /** The results come to the change listeners on this thread's looper, as with Realm. */
    public RealmResults<E> findAllAsync() {
        // The results are filled at once, whereas Realm's async results stay empty until loaded.
        final RealmResults<E> results = findAll();
        new Handler(Looper.myLooper()).post(new Runnable() {
            @Override
            public void run() {
                results.loaded();
            }
        });
        return results;
    }

    private boolean matches(E object) {
        for (String[] condition : conditions) {
            if (!Objects.equals(Realm.read(object, condition[0]), condition[1])) {
                return false;
            }
        }
        return true;
    }
}
