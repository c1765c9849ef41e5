/*
 * Stand-in for the data layer behind play-services-wearable's Wearable.DataApi; see README. It
 * keeps data items in this process, by path, and tells the listeners of every connected client of
 * each put, so that a phone's store and a watch's store meet in one JVM.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class InProcessDataApi implements DataApi {
    private final Map<String, StoredDataItem> mItems = new HashMap<String, StoredDataItem>();
    private final Map<GoogleApiClient, Set<DataListener>> mListeners =
            new LinkedHashMap<GoogleApiClient, Set<DataListener>>();

    @Override
    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        final StoredDataItem item = new StoredDataItem(request.getUri(), request.getDataMap());
        final Set<DataListener> listeners = new LinkedHashSet<DataListener>();
        synchronized (this) {
            // Items are keyed by path alone, so the uri's host is ignored, while the real layer
            // keeps items per node and path.
            mItems.put(item.getUri().getPath(), item);
            final Iterator<Map.Entry<GoogleApiClient, Set<DataListener>>> entries = mListeners.entrySet().iterator();
            while (entries.hasNext()) {
                final Map.Entry<GoogleApiClient, Set<DataListener>> entry = entries.next();
                if (entry.getKey().isConnected()) {
                    listeners.addAll(entry.getValue());
                } else {
                    entries.remove();
                }
            }
        }
        // Listeners run on the putting thread before putDataItem returns, while the real layer
        // delivers events asynchronously.
        for (DataListener listener : listeners) {
            listener.onDataChanged(new DataEventBuffer(Collections.<DataEvent>singletonList(item)));
        }
        return new PendingResult<DataItemResult>(new DataItemResult() {
        });
    }

    @Override
    public synchronized PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client, Uri uri) {
        final List<DataItem> items = new ArrayList<DataItem>();
        final StoredDataItem item = mItems.get(uri.getPath());
        if (item != null) {
            items.add(item);
        }
        return new PendingResult<DataItemBuffer>(new DataItemBuffer(items));
    }

    @Override
    public synchronized PendingResult<DeleteDataItemsResult> deleteDataItems(GoogleApiClient client, Uri uri) {
        // A removal tells no listener here, while the real layer sends TYPE_DELETED events.
        mItems.remove(uri.getPath());
        return new PendingResult<DeleteDataItemsResult>(new DeleteDataItemsResult() {
        });
    }

    @Override
    public synchronized PendingResult<Result> addListener(GoogleApiClient client, DataListener listener) {
        Set<DataListener> listeners = mListeners.get(client);
        if (listeners == null) {
            listeners = new LinkedHashSet<DataListener>();
            mListeners.put(client, listeners);
        }
        listeners.add(listener);
        return new PendingResult<Result>(new Result() {
        });
    }

    /**
     * An item as stored: its uri and the put request's own map, which nothing else changes; also
     * the change event of its put.
     */
    static final class StoredDataItem implements DataItem, DataEvent {
        private final Uri mUri;
        private final DataMap mDataMap;

        StoredDataItem(Uri uri, DataMap dataMap) {
            mUri = uri;
            mDataMap = dataMap;
        }

        @Override
        public Uri getUri() {
            return mUri;
        }

        DataMap getDataMap() {
            return mDataMap;
        }

        @Override
        public int getType() {
            return TYPE_CHANGED;
        }

        @Override
        public DataItem getDataItem() {
            return this;
        }
    }
}
