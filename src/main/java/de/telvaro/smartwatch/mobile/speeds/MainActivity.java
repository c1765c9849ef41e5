/*
 * Builds and connects the Wearable client, and registers the shared DataItemStoreContainer as its
 * data listener, so data-layer changes reach the stores. It then lays out the screen; the
 * fragments reach the client through getGoogleApiClient.
 */
package de.telvaro.smartwatch.mobile.speeds;

import android.app.Activity;
import android.os.Bundle;

import co.caldevo.library.model.datastores.DataItemStoreContainer;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import escape.watch.face.R;

/**
 * The companion's one screen: the watch picture (WatchfaceFragment) above the settings
 * (SettingsFragment).
 */
public class MainActivity extends Activity {

    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is connected before the fragments are made, since SettingsFragment uses it.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        mGoogleApiClient.connect();
        // The shared container gets the events for every store path, so one registration covers
        // all stores.
        Wearable.DataApi.addListener(mGoogleApiClient, DataItemStoreContainer.getInstance());
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGoogleApiClient.disconnect();
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }
}
