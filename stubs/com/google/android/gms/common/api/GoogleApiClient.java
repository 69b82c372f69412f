package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleApiClient (not served by any registry): a client of the
 * APIs it was built with. No Play services exist here, so connecting reaches nothing.
 */
public class GoogleApiClient {
    final List<Api> apis;
    boolean connected;

    GoogleApiClient(List<Api> apis) {
        this.apis = apis;
    }

    /**
     * Only sets a flag; Play services connects asynchronously.
     */
    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public static final class Builder {
        private final List<Api> apis = new ArrayList<Api>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(apis);
        }
    }
}
