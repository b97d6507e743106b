/*
 * Maps whether the user may use referrals, read from allowReferral.
 */
package ar.gob.fentatix.network.models;

import com.google.gson.annotations.SerializedName;

public class UserAllowedReferralResult {

    @SerializedName("allowReferral")
    public boolean allowReferral;

}
