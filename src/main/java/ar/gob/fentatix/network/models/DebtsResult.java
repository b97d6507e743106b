/*
 * Maps the debts response; the list arrives under the JSON key additional_charges.
 */
package ar.gob.fentatix.network.models;

import ar.gob.fentatix.models.Debt;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DebtsResult {

    @SerializedName("additional_charges")
    public List<Debt> debts;

}
