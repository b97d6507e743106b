/*
 * Serializable route between two MapPoints with distance and duration; equality depends only on
 * the endpoint coordinates.
 */
package ar.gob.fentatix.models;

import java.io.Serializable;

public class Route implements Serializable {
    public String from;
    public String to;
    public String type;
    public float distance;
    public float duration;
    public String time;
    public MapPoint mapPointFrom;
    public MapPoint mapPointTo;

    /**
     * Divides duration by 60; for example, 150 gives 2.5.
     */
    public float getDurationInMin() {
        return duration / 60;
    }

    @Override
    public boolean equals(Object obj) {
        // Two routes are equal when both endpoints' latitude and longitude match exactly with ==,
        // whatever from, to, type or distance hold. Both routes need non-null mapPointFrom and
        // mapPointTo, and any other type falls back to identity.
        if (obj instanceof Route) {
            Route route = (Route) obj;
            return mapPointFrom.latitude == route.mapPointFrom.latitude && mapPointFrom.longitude == route.mapPointFrom.longitude
                    && mapPointTo.latitude == route.mapPointTo.latitude && mapPointTo.longitude == route.mapPointTo.longitude;
        }
        return super.equals(obj);
    }
}
