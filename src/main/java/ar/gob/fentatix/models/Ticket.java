/*
 * Serializable support ticket carrying its replies as Message objects; its status selects a
 * localized label, and created_at is parsed through AppUtils.
 */
package ar.gob.fentatix.models;

import android.content.Context;

import ar.gob.fentatix.R;
import ar.gob.fentatix.utils.AppUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Ticket implements Serializable {
    public static final String STATUS_OPEN = "open";
    public static final String STATUS_CLOSED = "closed";
    public static final String STATUS_PENDING = "pending";

    public long id;

    public String subject;

    public String message;

    public String file;

    public String procedence;

    @SerializedName("created_at")
    public String date;

    /**
     * Stays null when the payload has no replies key.
     */
    public List<Message> replies;

    public String status;

    public Date getDate() {
        return AppUtils.parseDate(date);
    }

    public String getFormattedDate(String format) {
        return AppUtils.formatDate(format, getDate());
    }

    public String getStatus(Context c) {
        // status must be non-null, because switching on a null String throws NullPointerException;
        // unknown values give an empty string. The case labels compile because the constants are
        // compile-time constants.
        switch (status) {
            case STATUS_OPEN:
                return c.getString(R.string.open);
            case STATUS_CLOSED:
                return c.getString(R.string.closed);
            case STATUS_PENDING:
                return c.getString(R.string.pending);
            default:
                return "";
        }
    }
}
