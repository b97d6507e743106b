/*
 * Maps the list of trips the user has made.
 */
package ar.gob.fentatix.network.models;

import ar.gob.fentatix.models.Trip;

import java.io.Serializable;
import java.util.List;

public class TripsResult implements Serializable {

    public List<Trip> trips;

}
