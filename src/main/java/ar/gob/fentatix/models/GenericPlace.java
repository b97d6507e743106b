/*
 * Serializable place record; coordinates are kept as strings, so callers must parse lat and lng
 * themselves.
 */
package ar.gob.fentatix.models;

import java.io.Serializable;

public class GenericPlace implements Serializable {
    public String toponymName;
    public long geonameId;
    public String name;
    public String lat;
    public String lng;
    public String countryCode;
    public String adminCode1;
}
