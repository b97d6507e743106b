/*
 * Serializable trip between an origin and a destination station, with its timestamps parsed
 * through AppUtils.
 */
package ar.gob.fentatix.models;

import ar.gob.fentatix.utils.AppUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Trip implements Serializable {
    /**
     * Package-private and unannotated, so it is read from the key id.
     */
    long id;

    @SerializedName("origin_date")
    public String originDate;

    @SerializedName("destination_date")
    public String destDate;

    @SerializedName("origin_station")
    public Station originStation;

    @SerializedName("destination_station")
    public Station destStation;

    public String getDurationTrip() {
        try {
            Date dateInit = AppUtils.parseDate(originDate);
            Date dateFin = AppUtils.parseDate(destDate);

            // The millisecond difference is truncated to whole minutes. For example, 10:00:00 to
            // 10:25:30 is 1,530,000 ms, then 1,530 s, then 25, returned as 25'. A null parsed date
            // throws here and is caught, giving 0'.
            long duration = (dateFin.getTime() - dateInit.getTime()) / 1000 / 60;

            return duration + "'";
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return "0'";
    }

    public Date getOriginDate() {
        return AppUtils.parseDate(originDate);
    }

    public Date getDestDate() {
        return AppUtils.parseDate(destDate);
    }
}
