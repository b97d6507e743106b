/*
 * Stand-in for Google Maps (play-services-maps; its renderer needs Google Play services, which
 * Robolectric lacks): a line on the map, returned by GoogleMap.addPolyline. remove() takes it off
 * the map.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {

    private final Collection<Polyline> mMapPolylines;
    private final List<LatLng> mPoints;
    private final int mColor;

    /**
     * Made by GoogleMap.addPolyline from the options as they are at that moment; mapPolylines is
     * the map's own list, which remove() takes this line out of.
     */
    public Polyline(Collection<Polyline> mapPolylines, PolylineOptions options) {
        mMapPolylines = mapPolylines;
        mPoints = new ArrayList<>(options.getPoints());
        mColor = options.getColor();
    }

    public void remove() {
        mMapPolylines.remove(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }

    public int getColor() {
        return mColor;
    }
}
