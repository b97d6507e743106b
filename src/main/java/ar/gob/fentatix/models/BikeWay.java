/*
 * Named path segment between two MapPoints; both getters build a new LatLng from the stored point
 * on each call and need origin or destination to be non-null.
 */
package ar.gob.fentatix.models;

import com.google.android.gms.maps.model.LatLng;

public class BikeWay {
    String name;
    String type;
    String id;
    MapPoint origin;
    MapPoint destination;

    public LatLng getOriginLatLng() {
        return new LatLng(origin.latitude, origin.longitude);
    }

    public LatLng getDestinationLatLng() {
        return new LatLng(destination.latitude, destination.longitude);
    }
}
