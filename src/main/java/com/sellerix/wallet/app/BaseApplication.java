package com.sellerix.wallet.app;

import android.app.Application;

import com.bun.manager.KeyManager;
import com.bun.manager.SessionManager;
import com.bun.manager.SettingsManager;
import com.bun.manager.TransactionManager2;
import com.microquation.linkedme.android.LinkedME;
import com.sellerix.wallet.util.Config;

import java.util.UUID;

import io.realm.Realm;

/** The application: sets up settings, Realm, deep links and the push id at start, and holds the managers. */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    /**
     * One of each manager is made with the application and handed out for its whole life, so every
     * screen shares the same instances.
     */
    private final KeyManager keyManager = new KeyManager();
    private final SessionManager walletManager = new SessionManager();
    private final SettingsManager contractManager = new SettingsManager();
    private final TransactionManager2 accountManager = new TransactionManager2();

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else runs, so code reached from Config.init or the later calls can
        // already use getInstance().
        instance = this;
        Config.init(this);
        Realm.init(this);
        LinkedME.getInstance();
        registerPush();
    }

    /**
     * Stand-in for MiPush registration (Xiaomi's push service is not part of this build): the registration id,
     * sent with every login, is made once and kept in Config.
     */
    private void registerPush() {
        // An id is made only while none is stored, so it stays the same across restarts; it
        // changes only if Config is cleared.
        if (Config.getMipushRegID().isEmpty()) {
            Config.setMipushRegID(UUID.randomUUID().toString().replace("-", ""));
        }
    }

    public KeyManager getKeyManager() {
        return keyManager;
    }

    public SessionManager getWalletManager() {
        return walletManager;
    }

    public SettingsManager getContractManager() {
        return contractManager;
    }

    public TransactionManager2 getAccountManager() {
        return accountManager;
    }
}
