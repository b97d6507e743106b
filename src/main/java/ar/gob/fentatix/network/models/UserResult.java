/*
 * Maps a response carrying a token, the user, and weekly and monthly trip stats.
 */
package ar.gob.fentatix.network.models;

import ar.gob.fentatix.models.Statistics;
import ar.gob.fentatix.models.StatsTrips;
import ar.gob.fentatix.models.User;

import java.io.Serializable;
import java.util.List;

public class UserResult implements Serializable {

    public String token;
    public User user;

    public List<StatsTrips> tripsByWeek;
    public List<StatsTrips> tripsByMonth;

    /**
     * Builds a new Statistics on each call, passing the monthly list first, then the weekly one.
     */
    public Statistics getStatistics() {
        return new Statistics(tripsByMonth, tripsByWeek);
    }

}
