/*
 * Holds one route result as a tree of public fields: the route and each of its steps carry a
 * distance and a duration, which pair a text with a numeric value, and start and end points, which
 * hold latitude and longitude. Steps also carry instructions and a maneuver.
 */
package ar.gob.fentatix.network.models.google;

import java.io.Serializable;
import java.util.List;

public class GMapRouteResult implements Serializable {
    
    public SimpleData distance;
    public SimpleData duration;
    public Point start_location;
    public Point end_location;
    public String start_address;
    public String end_address;
    public List<Step> steps;
    
    /**
     * These nested classes are non-static, so each instance keeps a reference to its enclosing
     * GMapRouteResult, and serializing one also serializes that outer object.
     */
    public class Step implements Serializable {

        public SimpleData distance;
        public SimpleData duration;
        public Point start_location;
        public Point end_location;
        public String html_instructions;
        public String maneuver;

    }
    
    public class SimpleData implements Serializable {

        public String text;
        public float value;

    }
    
    public class Point implements Serializable {

        public double lat;
        public double lng;

    }
    
}
