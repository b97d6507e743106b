/*
 * Serializable pair of trip-count lists, by month and by week. The no-arg constructor starts both
 * empty, while the other stores the given lists as passed, nulls included.
 */
package ar.gob.fentatix.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Statistics implements Serializable {
    public List<StatsTrips> tripsByMonth;
    public List<StatsTrips> tripsByWeek;


    public Statistics() {
        tripsByMonth = new ArrayList<>();
        tripsByWeek = new ArrayList<>();
    }

    public Statistics(List<StatsTrips> tripsByMonth, List<StatsTrips> tripsByWeek) {
        this.tripsByMonth = tripsByMonth;
        this.tripsByWeek = tripsByWeek;
    }
}
