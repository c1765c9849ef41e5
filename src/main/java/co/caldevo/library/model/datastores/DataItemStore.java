/*
 * Base for a model kept as one data item at a fixed path in the Wearable data layer. Subclasses
 * move their fields in and out of a DataMap through readDataMap and writeDataMap. commit writes
 * the fields out, reload reads the stored item back, and onDataItemChanged takes changes routed by
 * DataItemStoreContainer. After either kind of read the registered listeners are told, with a flag
 * that says which route the data came by.
 */
package co.caldevo.library.model.datastores;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Values kept as one data item at the store's path in the wearable data layer.
 */
public abstract class DataItemStore {

    public interface DataItemStoreListener {
        /**
         * @param fromContainer true when the change came through DataItemStoreContainer, false
         *                      after a reload
         */
        void onDataItemStoreUpdated(boolean fromContainer);
    }

    private final String mPath;
    /**
     * Copy-on-write, so a listener can register or unregister from another thread, or from inside
     * its own callback, while notifyListeners iterates.
     */
    private final List<DataItemStoreListener> mListeners = new CopyOnWriteArrayList<DataItemStoreListener>();

    protected DataItemStore(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public void registerListener(DataItemStoreListener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(DataItemStoreListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Reads the store's item from the data layer, when there is one, and tells the listeners.
     */
    public void reload(GoogleApiClient client) {
        // The URI has no host, so items at this path from every node come back, not only this
        // device's.
        Uri uri = new Uri.Builder().scheme(PutDataRequest.WEAR_URI_SCHEME).path(mPath).build();
        Wearable.DataApi.getDataItems(client, uri).setResultCallback(new ResultCallback<DataItemBuffer>() {
            @Override
            public void onResult(DataItemBuffer dataItems) {
                // When there are several items, each is read in turn and the last one's values
                // stand; when there are none, the fields keep their values.
                for (DataItem dataItem : dataItems) {
                    readDataMap(DataMapItem.fromDataItem(dataItem).getDataMap());
                }
                // The buffer holds data-layer resources and must be released once it has been
                // read.
                dataItems.release();
                // Listeners are told even when no item was found.
                notifyListeners(false);
            }
        });
    }

    /**
     * Writes the values as the data item at the store's path.
     */
    public void commit(GoogleApiClient client) {
        PutDataMapRequest request = PutDataMapRequest.create(mPath);
        // Every field goes into the request, so the stored item is replaced as a whole rather than
        // merged.
        writeDataMap(request.getDataMap());
        // The result isn't awaited; the local fields already hold the values, and no listener is
        // notified here.
        Wearable.DataApi.putDataItem(client, request.asPutDataRequest());
    }

    /**
     * Takes the values of an item that changed at this store's path.
     */
    void onDataItemChanged(DataItem dataItem) {
        // Fields are replaced before the listeners run, so the listeners read the new values.
        readDataMap(DataMapItem.fromDataItem(dataItem).getDataMap());
        notifyListeners(true);
    }

    private void notifyListeners(boolean fromContainer) {
        for (DataItemStoreListener listener : mListeners) {
            listener.onDataItemStoreUpdated(fromContainer);
        }
    }

    protected abstract void readDataMap(DataMap dataMap);

    protected abstract void writeDataMap(DataMap dataMap);
}
