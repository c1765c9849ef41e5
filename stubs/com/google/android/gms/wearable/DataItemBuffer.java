/*
 * Stand-in for play-services-wearable's DataItemBuffer; see README.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Result;

import java.util.Iterator;
import java.util.List;

public class DataItemBuffer implements Iterable<DataItem>, Result {
    private final List<DataItem> mItems;

    DataItemBuffer(List<DataItem> items) {
        mItems = items;
    }

    @Override
    public Iterator<DataItem> iterator() {
        return mItems.iterator();
    }

    /**
     * Only empties the list; this buffer also lacks the real one's getCount().
     */
    public void release() {
        mItems.clear();
    }
}
