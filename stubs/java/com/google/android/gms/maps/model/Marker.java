/*
 * Stand-in for Google Maps (play-services-maps; its renderer needs Google Play services, which
 * Robolectric lacks): a marker on the map, returned by GoogleMap.addMarker. It can carry a tag.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng mPosition;
    private Object mTag;

    /**
     * Made by GoogleMap.addMarker from the options as they are at that moment.
     */
    public Marker(MarkerOptions options) {
        mPosition = options.getPosition();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }
}
