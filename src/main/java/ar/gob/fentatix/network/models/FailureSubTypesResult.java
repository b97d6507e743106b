/*
 * Maps the failure subtype list read from the SUASubtypes key.
 */
package ar.gob.fentatix.network.models;

import ar.gob.fentatix.models.FailureSubTypesSUA;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FailureSubTypesResult implements Serializable {

    /**
     * Starts empty, so a reply without the key leaves an empty list rather than null.
     */
    @SerializedName("SUASubtypes")
    public List<FailureSubTypesSUA> subTypes = new ArrayList<>();

}
