/*
 * Stand-in for play-services-wearable's PutDataRequest; see README. It carries the DataMap to
 * store at its path.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

public class PutDataRequest {
    public static final String WEAR_URI_SCHEME = "wear";

    private final Uri mUri;
    private final DataMap mDataMap = new DataMap();

    PutDataRequest(String path, DataMap dataMap) {
        mUri = new Uri.Builder().scheme(WEAR_URI_SCHEME).path(path).build();
        mDataMap.putAll(dataMap);
    }

    public Uri getUri() {
        return mUri;
    }

    /**
     * The library exposes item bytes through getData, not this DataMap.
     */
    DataMap getDataMap() {
        return mDataMap;
    }
}
