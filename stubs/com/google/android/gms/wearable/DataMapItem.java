/*
 * Stand-in for play-services-wearable's DataMapItem; see README.
 */
package com.google.android.gms.wearable;

public class DataMapItem {
    private final DataMap mDataMap;

    private DataMapItem(DataMap dataMap) {
        mDataMap = dataMap;
    }

    /**
     * The item's map, as a copy: changing it leaves the stored item as it is.
     */
    public static DataMapItem fromDataItem(DataItem dataItem) {
        final DataMap dataMap = new DataMap();
        // Only InProcessDataApi items work here: any other DataItem throws ClassCastException,
        // unlike the real method.
        dataMap.putAll(((InProcessDataApi.StoredDataItem) dataItem).getDataMap());
        return new DataMapItem(dataMap);
    }

    public DataMap getDataMap() {
        return mDataMap;
    }
}
