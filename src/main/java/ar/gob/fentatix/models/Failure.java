/*
 * Serializable failure report tied to a station and a bike; its convenience getters read straight
 * from those nested objects and parse the date through AppUtils.
 */
package ar.gob.fentatix.models;

import ar.gob.fentatix.utils.AppUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Failure implements Serializable {
    public String date;

    public String img;

    public String description;

    /**
     * Read from the JSON key id_station.
     */
    @SerializedName("id_station")
    public String stationId;

    public Station station;

    public Bike bike;

    public Date getDate() {
        return AppUtils.parseDate(date);
    }

    public String getFormattedDate(String format) {
        return AppUtils.formatDate(format, getDate());
    }

    /**
     * Throws NullPointerException when station is absent; getStationAddress and getBikeId likewise
     * need station and bike to be set.
     */
    public String getStationName() {
        return station.getName();
    }

    public String getStationAddress() {
        return station.address;
    }

    public String getBikeId() {
        return bike.identifier;
    }

    public class Bike implements Serializable {
        public String id;
        public String identifier;
    }
}
