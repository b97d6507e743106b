/*
 * Serializable subscription plan with Gson-mapped snake_case fields: an id, a duration, a name,
 * three multipliers, two display flags and a discount label.
 */
package ar.gob.fentatix.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Subscription implements Serializable {
    @SerializedName("id")
    public int id;

    @SerializedName("duration")
    public int duration;

    @SerializedName("name")
    public String name;

    /**
     * Like the other float multipliers, this defaults to 0 when the key is absent from the
     * payload.
     */
    @SerializedName("vtl_multiplier")
    public float vtlMultiplier;

    @SerializedName("vtb_multiplier")
    public float vtbMultiplier;

    @SerializedName("benefit_multiplier")
    public float benefitMultiplier;

    @SerializedName("show_benefit_discount")
    public boolean showBenefitDiscount;

    @SerializedName("show_price_per_day")
    public boolean showPricePerDay;

    @SerializedName("discount_label")
    public String discountLabel;
}
