package ar.gob.fentatix.models;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * A point on the map, with its coordinates and, when known, its address.
 */
public class MapPoint implements Serializable {

    /**
     * No constructor sets this; it stays null until assigned, and neither conversion below carries
     * it.
     */
    public String address;

    public double latitude;

    public double longitude;

    public MapPoint() {
    }

    public MapPoint(LatLng latLng) {
        latitude = latLng.latitude;
        longitude = latLng.longitude;
    }

    /**
     * Only the coordinates are kept; the accuracy, altitude and time of the Location are dropped.
     */
    public MapPoint(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    public LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }

    /**
     * Builds a Location with an empty provider name from the stored coordinates.
     */
    public Location toLocation() {
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
