/*
 * Stand-in for play-services-wearable's Wearable, which needs the Play services app on a paired
 * phone and watch; see README. Its DataApi keeps data items in this process.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public final class Wearable {
    /**
     * Typed Api<Wearable.WearableOptions> in the library, not Void.
     */
    public static final Api<Void> API = new Api<Void>();
    public static final DataApi DataApi = new InProcessDataApi();

    private Wearable() {
    }
}
