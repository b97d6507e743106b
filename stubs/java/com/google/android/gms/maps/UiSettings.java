/*
 * Stand-in for Google Maps (play-services-maps; its renderer needs Google Play services, which
 * Robolectric lacks): the map's UI switches. No map UI is drawn, so they change nothing.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
