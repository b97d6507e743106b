/*
 * Maps the list of terms returned by the server.
 */
package ar.gob.fentatix.network.models;

import ar.gob.fentatix.models.Terms;

import java.util.List;

public class TermsResult {

    public List<Terms> terms;

}
