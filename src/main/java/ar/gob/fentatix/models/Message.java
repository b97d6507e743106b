/*
 * Serializable ticket message whose created_at timestamp is parsed and formatted through AppUtils
 * on each call.
 */
package ar.gob.fentatix.models;

import ar.gob.fentatix.utils.AppUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Message implements Serializable {
    public long id;

    public String message;

    @SerializedName("id_ticket")
    public String ticketId;

    public String file;

    /**
     * A boxed Long, so a missing or null reply_admin_by stays null instead of becoming 0.
     */
    @SerializedName("reply_admin_by")
    public Long adminId;

    @SerializedName("id_user")
    public long userId;

    @SerializedName("created_at")
    public String date;

    public Date getDate() {
        return AppUtils.parseDate(date);
    }

    public String getFormattedDate(String format) {
        return AppUtils.formatDate(format, getDate());
    }
}
