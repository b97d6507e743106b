/*
 * Serializable chart data point: an index, a label and a trip amount.
 */
package ar.gob.fentatix.models;

import java.io.Serializable;

public class StatsTrips implements Serializable {
    public int index;
    public String label;
    public int amount;
}
