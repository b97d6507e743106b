/*
 * Maps the app-settings response, whose nested object carries the splash image URL.
 */
package ar.gob.fentatix.network.models;

import com.google.gson.annotations.SerializedName;

public class AppSettingsResult {

    public AppSettings appSettings;

    public class AppSettings {

        @SerializedName("splash_url")
        public String splashImage;

    }
}
