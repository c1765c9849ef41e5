/*
 * Stand-in for play-services-wearable's DataEvent; see README.
 */
package com.google.android.gms.wearable;

public interface DataEvent {
    /**
     * TYPE_DELETED is not declared here, unlike the real DataEvent.
     */
    int TYPE_CHANGED = 1;

    int getType();

    DataItem getDataItem();
}
