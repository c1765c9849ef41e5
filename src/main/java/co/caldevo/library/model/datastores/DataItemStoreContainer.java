/*
 * Routes data-layer change events to stores by path. One shared instance is registered as the
 * DataApi listener, which MainActivity does, and stores are added to it by path. onDataChanged
 * looks up the URI path of each changed item and hands the item to that store's onDataItemChanged.
 * Events for paths with no store, and deletions, are dropped.
 */
package co.caldevo.library.model.datastores;

import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;

import java.util.HashMap;
import java.util.Map;

/**
 * The one place that data-layer changes reach: each changed item goes to the store at its path.
 */
public class DataItemStoreContainer implements DataApi.DataListener {
    private static final DataItemStoreContainer sInstance = new DataItemStoreContainer();

    /**
     * Keyed by DataItemStore.getPath, e.g. "/settings"; guarded by this object's lock, since
     * events may arrive on another thread than the one adding stores.
     */
    private final Map<String, DataItemStore> mStores = new HashMap<String, DataItemStore>();

    public static DataItemStoreContainer getInstance() {
        return sInstance;
    }

    private DataItemStoreContainer() {
    }

    /**
     * A store added at the path of an earlier one takes its place.
     */
    public synchronized void addStore(DataItemStore store) {
        mStores.put(store.getPath(), store);
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        for (DataEvent event : dataEvents) {
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                DataItem dataItem = event.getDataItem();
                DataItemStore store;
                synchronized (this) {
                    // Only the lookup is locked; the store update and its listeners run outside
                    // the lock, so they never hold up addStore.
                    store = mStores.get(dataItem.getUri().getPath());
                }
                if (store != null) {
                    store.onDataItemChanged(dataItem);
                }
            }
        }
    }
}
