/*
 * Serializable debt record whose status string selects a localized label and a color resource, and
 * whose date strings are parsed and formatted through AppUtils on every call.
 */
package ar.gob.fentatix.models;

import android.content.Context;

import ar.gob.fentatix.R;
import ar.gob.fentatix.utils.AppUtils;

import java.io.Serializable;
import java.util.Date;

public class Debt implements Serializable {
    /**
     * These values are compared with the status field using equals, so they must match the
     * server's strings exactly, case included.
     */
    public static final String STATUS_PENDING_REVIEW = "pending_review";
    public static final String STATUS_TO_CHARGE = "to_charge";
    public static final String STATUS_CHARGE_PAID = "charge_paid";
    public static final String STATUS_CHARGE_REJECTED = "charge_rejected";

    public String status;

    public float amount;

    public int chargeAdditionalId;

    public String statusUpdate;

    public String message;

    public String expirationDate;

    /**
     * Parses on every call and caches nothing; the result is whatever AppUtils.parseDate returns
     * for the raw string.
     */
    public Date getExpirationDate() {
        return AppUtils.parseDate(this.expirationDate);
    }

    public Date getUpdateDate() {
        return AppUtils.parseDate(this.statusUpdate);
    }

    public String getFormattedExpDate(String format) {
        return AppUtils.formatDate(format, getExpirationDate());
    }

    public String getFormattedDate(String format) {
        return AppUtils.formatDate(format, getUpdateDate());
    }

    /**
     * Constant-first equals means a null status never throws: null and any unknown value fall
     * through to an empty string.
     */
    public String getStatus(Context c) {
        if (STATUS_PENDING_REVIEW.equals(status)) {
            return c.getString(R.string.in_review);
        } else if (STATUS_TO_CHARGE.equals(status)) {
            return c.getString(R.string.to_charge);
        } else if (STATUS_CHARGE_PAID.equals(status)) {
            return c.getString(R.string.charge_paid);
        } else if (STATUS_CHARGE_REJECTED.equals(status)) {
            return c.getString(R.string.charge_rejected);
        }
        return "";
    }

    /**
     * Returns a resource id, not a color value, so it must be resolved with a Context. For
     * example, to_charge gives R.color.red. Paid and rejected share blue, while pending and
     * unknown values both give light_blue.
     */
    public int getStatusColor() {
        if (STATUS_PENDING_REVIEW.equals(status)) {
            return R.color.light_blue;
        } else if (STATUS_TO_CHARGE.equals(status)) {
            return R.color.red;
        } else if (STATUS_CHARGE_PAID.equals(status)) {
            return R.color.blue;
        } else if (STATUS_CHARGE_REJECTED.equals(status)) {
            return R.color.blue;
        }
        return R.color.light_blue;
    }
}
