/*
 * Holds the station list and flags favorite stations in place.
 */
package ar.gob.fentatix.network.models;

import ar.gob.fentatix.models.Station;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StationsResult implements Serializable {

    public List<Station> stations = new ArrayList<>();

    /**
     * Each id is compared as text through id + "". Matching stations become favorites; the others
     * keep their current value.
     */
    public void setFavorites(List<String> ids) {
        for (Station station : stations) {
            if (ids.contains(station.id + "")) {
                station.favorite = true;
            }
        }
    }

}
