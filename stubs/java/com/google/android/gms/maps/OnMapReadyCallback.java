/*
 * Stand-in for Google Maps (play-services-maps; its renderer needs Google Play services, which
 * Robolectric lacks): called with the GoogleMap once SupportMapFragment has it ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
