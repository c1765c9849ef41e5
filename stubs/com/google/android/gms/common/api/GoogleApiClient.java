/*
 * Stand-in for Google Play services' GoogleApiClient; see README. There is no Play services app
 * to reach: connect() succeeds at once, and the in-process data layer (Wearable.DataApi) serves
 * the client while it is connected.
 */
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    private boolean mConnected;

    private GoogleApiClient() {
    }

    public void connect() {
        mConnected = true;
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        /**
         * Ignores the API, so build() never fails here, while the real builder requires at least
         * one addApi().
         */
        public Builder addApi(Api<?> api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
