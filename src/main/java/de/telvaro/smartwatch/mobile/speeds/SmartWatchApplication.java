/*
 * Application subclass that exposes itself through a static accessor and, on creation, builds the
 * SettingsStore and adds it to the shared DataItemStoreContainer, so other code reaches one
 * settings instance through getSettingsStore.
 */
package de.telvaro.smartwatch.mobile.speeds;

import android.app.Application;

import co.caldevo.app.model.SettingsStore;
import co.caldevo.library.model.datastores.DataItemStoreContainer;

public class SmartWatchApplication extends Application {

    private final DataItemStoreContainer mStoreContainer;
    private SettingsStore mSettingsStore;

    private static SmartWatchApplication sInstance;

    public SmartWatchApplication() {
        sInstance = this;
        mStoreContainer = DataItemStoreContainer.getInstance();
    }

    public static SmartWatchApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        // Until this runs, getSettingsStore returns null.
        mSettingsStore = new SettingsStore(this);
        mStoreContainer.addStore(mSettingsStore);
        super.onCreate();
    }

    public SettingsStore getSettingsStore() {
        return mSettingsStore;
    }
}
