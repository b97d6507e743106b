/*
 * Serializable bike station that can be searched through AppUtils.Comparable. Its status string
 * decides the label, the active check and the background drawable. The nested LocationStation
 * holds the coordinates read by getLatitude, getLongitude and getLocation.
 */
package ar.gob.fentatix.models;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;

import androidx.appcompat.content.res.AppCompatResources;

import ar.gob.fentatix.R;
import ar.gob.fentatix.utils.AppUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Station implements Serializable, AppUtils.Comparable {
    public static final String STATUS_ACTIVE = "active";

    public long id;

    public String name;

    /**
     * Must be non-null for getLatitude, getLongitude and getLocation.
     */
    @SerializedName("location")
    public LocationStation location;

    @SerializedName("bikes")
    public int availableBikes;

    /**
     * Starts empty so someMatch can call contains on it when the payload omits description.
     */
    public String description = "";

    public String status;

    public int tandem;

    public String address;

    /**
     * Read from the JSON key favorite_, which has a trailing underscore.
     */
    @SerializedName("favorite_")
    public boolean favorite;

    public int withBackseat;

    public int anchor;

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return location.latitude;
    }

    public double getLongitude() {
        return location.longitude;
    }

    public int getAvailableBikes() {
        return availableBikes;
    }

    /**
     * Any status other than active, null included, gives the inactive label.
     */
    public String getStatus(Context c) {
        if (STATUS_ACTIVE.equals(status)) {
            return c.getString(R.string.status_active);
        }
        return c.getString(R.string.status_inactive);
    }

    public boolean isActive(){
        return STATUS_ACTIVE.equals(status);
    }

    public int getAnchor() {
        return anchor;
    }

    public Location getLocation() {
        // The provider name is empty; only latitude and longitude are set, so the other Location
        // fields keep their defaults.
        Location location = new Location("");
        location.setLatitude(this.location.latitude);
        location.setLongitude(this.location.longitude);
        return location;
    }

    @Override
    public boolean someMatch(String s) {
        // Only the query and the name are lowercased; description and status are matched as
        // stored. For example, the query Centro becomes centro, which matches a name Centro but
        // not a description Centro.
        s = s.toLowerCase();
        // A null name, or a null description or status reached in the chain, throws and is caught,
        // giving false. A null query is dereferenced outside the try and still throws.
        try {
            return name.toLowerCase().contains(s) || description.contains(s) || status.contains(s);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only active gets the active background; every other status, null included, gets the inactive
     * one.
     */
    public Drawable getStatusBackground(Context context) {
        if (Station.STATUS_ACTIVE.equals(status)) {
            return AppCompatResources.getDrawable(context, R.drawable.station_status_background_active);
        }

        return AppCompatResources.getDrawable(context, R.drawable.station_status_background_inactive);
    }

    public static class LocationStation implements Serializable {
        public String name;
        public double latitude;
        public double longitude;
    }
}
