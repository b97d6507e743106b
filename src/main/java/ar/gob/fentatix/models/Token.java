/*
 * Serializable token record whose expiration string is parsed and formatted through AppUtils on
 * every call, with no caching.
 */
package ar.gob.fentatix.models;

import ar.gob.fentatix.utils.AppUtils;

import java.io.Serializable;
import java.util.Date;

public class Token implements Serializable {
    public long id;

    public long userId;

    public String pin;

    public String expiration;

    public boolean isDeleted;

    public Date getExpiration() {
        return AppUtils.parseDate(expiration);
    }

    public String getFormattedExpirationDate(String format) {
        return AppUtils.formatDate(format, getExpiration());
    }
}
