/*
 * Stand-in for play-services-wearable's DataItem; see README.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

/**
 * Only getUri() here; the real DataItem also has getData().
 */
public interface DataItem {
    Uri getUri();
}
