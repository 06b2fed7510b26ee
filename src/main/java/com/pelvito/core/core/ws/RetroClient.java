/*
 * Hands out one shared RestService, built by Retrofit's RestAdapter over an OkClient. It is aimed
 * at the endpoint kept in the default shared preferences under KEY_ENDPOINT or, when that is
 * unset, at the R.string.ws_endpoint resource. getInstance rereads that preference on every call,
 * so callers should fetch the service through it rather than keep an old RetroClient.
 */
package com.pelvito.core.core.ws;

import androidx.preference.PreferenceManager;

import com.pelvito.core.App;
import com.pelvito.core.R;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

/**
 * Builds the RestService on UnsafeOkHttpClient. The endpoint is the setting "ws_endpoint", by
 * default R.string.ws_endpoint.
 */
public class RetroClient {

    public static final String KEY_ENDPOINT = "ws_endpoint";
    private static RetroClient instance;
    private final String endpoint;
    private final RestService restService;

    private RetroClient(String endpoint) {
        this.endpoint = endpoint;
        restService = new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setClient(new OkClient(UnsafeOkHttpClient.getUnsafeOkHttpClient()))
                .build()
                .create(RestService.class);
    }

    public static synchronized RetroClient getInstance() {
        String endpoint = PreferenceManager.getDefaultSharedPreferences(App.getContext())
                .getString(KEY_ENDPOINT, App.getContext().getString(R.string.ws_endpoint));
        // The adapter is rebuilt only when the stored endpoint changed, so equal strings reuse it.
        // The method is synchronized so two threads never build two clients at once.
        if (instance == null || !instance.endpoint.equals(endpoint)) {
            instance = new RetroClient(endpoint);
        }
        return instance;
    }

    public RestService getRestService() {
        return restService;
    }
}
