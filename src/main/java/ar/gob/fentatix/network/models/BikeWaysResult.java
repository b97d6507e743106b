/*
 * Wraps the bikeway list, exposed both directly and through a getter.
 */
package ar.gob.fentatix.network.models;

import ar.gob.fentatix.models.BikeWay;

import java.util.List;

public class BikeWaysResult {

    public List<BikeWay> bikeways;

    public List<BikeWay> getBikeWays() {
        return bikeways;
    }
}
