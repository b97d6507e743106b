/*
 * Maps the subscriptions response: the user's benefit, the general rates, the franchise, the
 * current subscription and the others offered. getTotalSubscription combines the general rates and
 * the franchise multiplier with a subscription's own multipliers to price it. UserSubscription
 * parses its date strings through AppUtils on each call.
 */
package ar.gob.fentatix.network.models;

import ar.gob.fentatix.models.Subscription;
import ar.gob.fentatix.utils.AppUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class SubscriptionsResult {

    @SerializedName("benefit")
    public Benefit benefit;

    public General general;
    public Franchise franchise;
    public Subscriptions subscriptions;

    /**
     * Uses the vtb pair when the subscription's vtbMultiplier is non-zero, else the vtl pair, then
     * multiplies by the franchise multiplier. For example, multiplier 1.5, vtbG 100 and
     * vtbMultiplier 2 give 300. A null general or franchise throws NullPointerException.
     */
    public float getTotalSubscription(Subscription subscription) {
        float generalValue = subscription.vtbMultiplier != 0.0f ? this.general.vtbG : this.general.vtlG;
        // Tests the same condition as the line above, so the rate and the multiplier always come
        // from the same pair.
        float subscriptionMultiplier = subscription.vtbMultiplier != 0.0f ? subscription.vtbMultiplier : subscription.vtlMultiplier;

        return this.franchise.multiplier * generalValue * subscriptionMultiplier;
    }

    public class Benefit implements Serializable {
        @SerializedName("benefitType")
        public BenefitType benefitType;

        /**
         * It is boxed, so it stays null when the key is absent.
         */
        @SerializedName("claimed")
        public Boolean claimed;
    }

    public class BenefitType implements Serializable {
        @SerializedName("code")
        public String code;

        @SerializedName("description")
        public String description;

        @SerializedName("name")
        public String name;

        @SerializedName("type")
        public String type;

        @SerializedName("value")
        public String value;
    }

    public class General implements Serializable {
        @SerializedName("gen_tourist_rate")
        public int genTouristRate;

        @SerializedName("vtb_g")
        public float vtbG;

        @SerializedName("vtl_g")
        public float vtlG;
    }

    public class Franchise implements Serializable {
        public int id;
        public float multiplier;
        public String name;
    }

    public class Subscriptions implements Serializable {
        public List<Subscription> otherSubscriptions;
        public UserSubscription userSubscription;
    }

    public class UserSubscription {
        public long id;
        public String start_date;
        public String end_date;
        public float purchase_price;
        public Subscription subscription;

        /**
         * Fecha de inicio.
         */
        public Date getStartDate() {
            // Parsed anew on every call; nothing is cached, and the formatted getters below reuse
            // these parses.
            return AppUtils.parseDate(start_date);
        }

        /**
         * Fecha de fin.
         */
        public Date getEndDate() {
            return AppUtils.parseDate(end_date);
        }

        /**
         * Fecha de inicio en String.
         */
        public String getFormattedStartDate(String format) {
            return AppUtils.formatDate(format, getStartDate());
        }

        /**
         * Fecha de fin en String.
         */
        public String getFormattedEndDate(String format) {
            return AppUtils.formatDate(format, getEndDate());
        }
    }
}
