package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api (not served by any registry): names a service a
 * GoogleApiClient is built with.
 */
public final class Api {
    final String name;

    public Api(String name) {
        this.name = name;
    }
}
