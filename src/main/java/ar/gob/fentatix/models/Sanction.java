/*
 * Serializable-free sanction record whose status string selects a localized label and a color
 * resource, with its created_at date parsed through AppUtils.
 */
package ar.gob.fentatix.models;

import android.content.Context;

import ar.gob.fentatix.R;
import ar.gob.fentatix.utils.AppUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Sanction {
    public static final String STATUS_IN_REVIEW = "in_review";
    /**
     * The stored value is reject, not rejected, so comparisons must use this constant.
     */
    public static final String STATUS_REJECTED = "reject";
    public static final String STATUS_APPLIED = "applied";

    /**
     * Read from quantity_days; amount below comes from amount_money.
     */
    @SerializedName("quantity_days")
    public int days;

    @SerializedName("amount_money")
    public float amount;

    public String commentary;

    public String type;

    public String status;

    @SerializedName("created_at")
    public String date;

    public Date getDate() {
        return AppUtils.parseDate(date);
    }

    public String getFormattedDate(String format) {
        return AppUtils.formatDate(format, getDate());
    }

    /**
     * Constant-first equals keeps a null status safe; null and unknown values give an empty
     * string.
     */
    public String getStatus(Context c) {
        if (STATUS_IN_REVIEW.equals(status)) {
            return c.getString(R.string.in_review);
        } else if (STATUS_REJECTED.equals(status)) {
            return c.getString(R.string.rejected);
        } else if (STATUS_APPLIED.equals(status)) {
            return c.getString(R.string.applied);
        }
        return "";
    }

    /**
     * Returns a resource id. in_review and unknown values both give light_blue, reject gives red
     * and applied gives blue.
     */
    public int getStatusColor() {
        if (STATUS_IN_REVIEW.equals(status)) {
            return R.color.light_blue;
        } else if (STATUS_REJECTED.equals(status)) {
            return R.color.red;
        } else if (STATUS_APPLIED.equals(status)) {
            return R.color.blue;
        }
        return R.color.light_blue;
    }
}
