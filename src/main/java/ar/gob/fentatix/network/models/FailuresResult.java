/*
 * Maps the user's failure list, which starts as an empty list.
 */
package ar.gob.fentatix.network.models;

import ar.gob.fentatix.models.Failure;

import java.util.ArrayList;
import java.util.List;

public class FailuresResult {

    public List<Failure> failures = new ArrayList<>();

}
