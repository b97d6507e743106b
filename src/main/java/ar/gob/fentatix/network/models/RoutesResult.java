/*
 * Maps the user's saved routes, which start as an empty list.
 */
package ar.gob.fentatix.network.models;

import ar.gob.fentatix.models.Route;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoutesResult implements Serializable {

    public List<Route> routes = new ArrayList<>();

}
