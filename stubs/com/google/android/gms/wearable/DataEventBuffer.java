/*
 * Stand-in for play-services-wearable's DataEventBuffer; see README.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Result;

import java.util.Iterator;
import java.util.List;

/**
 * Has no release() or getCount(), unlike the real buffer.
 */
public class DataEventBuffer implements Iterable<DataEvent>, Result {
    private final List<DataEvent> mEvents;

    DataEventBuffer(List<DataEvent> events) {
        mEvents = events;
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return mEvents.iterator();
    }
}
