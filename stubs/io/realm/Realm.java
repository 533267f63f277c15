// Stand-in for io.realm.Realm (Realm Java; the real library needs native code the JVM host lacks): an object store
// kept in memory for the life of the process, shared by every instance. Objects are the entities themselves
// (subclasses of io.realm.RealmObject); queries read fields through their realmGet$<field>() accessors; the primary key the
// callers give createObject is the entity's id.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {
    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();
    private static final ReentrantLock WRITE = new ReentrantLock();
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    /** The store lives in memory, so there is nothing to set up. */
    public static void init(Context context) {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
        WRITE.lock();
    }

    public void commitTransaction() {
        WRITE.unlock();
    }

    /**
     * Unlike Realm, which cancels the transaction when execute throws, whatever was changed before
     * the throw stays in the store.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            commitTransaction();
        }
    }

    /**
     * Writes at once (the store is in memory) and tells onSuccess or onError later on this thread's looper, as Realm
     * does; a task cancelled before then tells neither.
     */
    public RealmAsyncTask executeTransactionAsync(Transaction transaction, final Transaction.OnSuccess onSuccess,
                                                  final Transaction.OnError onError) {
        final RealmAsyncTask task = new RealmAsyncTask();
        Throwable failure = null;
        try {
            executeTransaction(transaction);
        } catch (RuntimeException e) {
            failure = e;
        }
        final Throwable error = failure;
        new Handler(Looper.myLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (task.isCancelled()) {
                    return;
                }
                if (error == null) {
                    onSuccess.onSuccess();
                } else {
                    onError.onError(error);
                }
            }
        });
        return task;
    }

    /**
     * Unlike Realm, no open write transaction is needed here, and a duplicate id adds a second
     * object instead of throwing.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKey) {
        try {
            E object = clazz.newInstance();
            clazz.getMethod("realmSet$id", primaryKey.getClass()).invoke(object, primaryKey);
            synchronized (STORE) {
                List<RealmObject> objects = STORE.get(clazz);
                if (objects == null) {
                    STORE.put(clazz, objects = new ArrayList<>());
                }
                objects.add(object);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
    }

    /** Copies that the store does not see, made through the realmGet$/realmSet$ accessor pairs. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        try {
            for (E object : objects) {
                E copy = (E) object.getClass().newInstance();
                // The copy is shallow: a RealmList field still refers to the original's list,
                // whereas Realm copies linked objects deeply.
                for (Method get : object.getClass().getMethods()) {
                    if (get.getName().startsWith("realmGet$")) {
                        object.getClass().getMethod("realmSet$" + get.getName().substring(9), get.getReturnType())
                                .invoke(copy, get.invoke(object));
                    }
                }
                copies.add(copy);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return copies;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }

    @SuppressWarnings("unchecked")
    static <E extends RealmObject> List<E> stored(Class<E> clazz) {
        synchronized (STORE) {
            List<RealmObject> objects = STORE.get(clazz);
            return objects == null ? new ArrayList<E>() : new ArrayList<>((List<E>) objects);
        }
    }

    static Object read(RealmObject object, String field) {
        try {
            return object.getClass().getMethod("realmGet$" + field).invoke(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + field + " in " + object.getClass().getName(), e);
        }
    }
}
