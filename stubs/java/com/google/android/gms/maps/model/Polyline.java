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
    private final float mWidth;
    private final int mColor;
    private final boolean mVisible;

    /**
     * Made by GoogleMap.addPolyline from the options as they are at that moment; mapPolylines is
     * the map's own list, which remove() takes this line out of.
     */
    public Polyline(Collection<Polyline> mapPolylines, PolylineOptions options) {
        mMapPolylines = mapPolylines;
        mPoints = new ArrayList<>(options.getPoints());
        mWidth = options.getWidth();
        mColor = options.getColor();
        mVisible = options.isVisible();
    }

    public void remove() {
        mMapPolylines.remove(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }

    public float getWidth() {
        return mWidth;
    }

    public int getColor() {
        return mColor;
    }

    public boolean isVisible() {
        return mVisible;
    }
}
