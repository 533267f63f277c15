package com.sellerix.wallet.util;

import android.content.Context;

import io.realm.Realm;

/** The app's Realm database (BTC wallets, addresses, exchanges, browsing history); Realm.init runs in BaseApplication. */
public class RealmUtil {

    private static RealmUtil instance;

    public static synchronized RealmUtil getInstance(Context context) {
        if (instance == null) instance = new RealmUtil();
        return instance;
    }

    /** A Realm of the calling thread; the caller closes it. */
    public Realm getRealm() {
        return Realm.getDefaultInstance();
    }
}
