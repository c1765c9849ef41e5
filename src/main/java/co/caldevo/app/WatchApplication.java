/*
 * Keeps a static handle to the running application and, on creation, builds the settings store and
 * adds it to the shared store container; getInstance returns null until onCreate runs.
 */
package co.caldevo.app;

import android.app.Application;

import co.caldevo.app.model.SettingsStore;
import co.caldevo.library.model.datastores.DataItemStoreContainer;

public class WatchApplication extends Application {
    private static WatchApplication instance = null;

    private SettingsStore mSettingsStore;
    private final DataItemStoreContainer mStoreContainer = DataItemStoreContainer.getInstance();

    public static WatchApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();

        mSettingsStore = new SettingsStore(this);
        mStoreContainer.addStore(mSettingsStore);
    }

    public SettingsStore getSettingsStore() {
        return mSettingsStore;
    }
}
