// Stand-in for io.realm.RealmAsyncTask (Realm Java): the handle of Realm.executeTransactionAsync; a cancelled task
// delivers no callback.
package io.realm;

public class RealmAsyncTask {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
