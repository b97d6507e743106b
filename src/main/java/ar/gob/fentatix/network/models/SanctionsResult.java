/*
 * Maps the list of sanctions applied to the user.
 */
package ar.gob.fentatix.network.models;

import ar.gob.fentatix.models.Sanction;

import java.util.List;

public class SanctionsResult {

    public List<Sanction> sanctions;

}
