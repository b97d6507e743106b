/*
 * Stand-in for the fused location provider (play-services-location; it needs Google Play services
 * on a device, which Robolectric lacks): entry point that hands out the location client.
 */
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
