/*
 * Holds the base URLs and relative endpoint paths for the API, the web site and the Google Maps
 * services. Path constants carry no leading slash, so Retrofit resolves them under the base path
 * instead of replacing it.
 */
package ar.gob.fentatix.network;

public class ServiceCatalog {

    /**
     * Endpoint constants below are relative and are resolved against this base. Retrofit needs a
     * base URL ending in "/". The system property api.host replaces it, e.g. to reach a stand-in server.
     */
    public static final String API_HOST = System.getProperty("api.host", "https://api.mibicitubici.gob.ar/v1/");
    /**
     * Geonames requests share the main API base, so overriding api.host moves them as well.
     */
    public static final String GEONAMES_HOST = API_HOST;
    public static final String WEB_HOST_URI = "https://web.mibicitubici.gob.ar/";
    public static final String USE_GUIDE_URI = WEB_HOST_URI + "#!/app/inscribir";

    /**
     * The document address is appended after the trailing url= parameter so it opens in an
     * embedded viewer.
     */
    public static final String PDF_LOADER = "http://docs.google.com/gview?embedded=true&url=";

    public static final String LOGIN = "auth/login";
    public static final String REGISTER = "auth/register";
    public static final String FORGOT_PIN = "auth/forgot-pin";

    public static final String FAQS = "faqs";
    public static final String APP_SETTINGS = "app-settings";
    public static final String STATIONS = "stations";
    public static final String STATIONS_SIO = "stations/sua";
    public static final String FAILURES_SUBTYPES = "sua/subtypes";
    public static final String BIKEWAYS = "bikeways";
    public static final String PURCHASES = "purchases";

    /**
     * Every ME_ path below is built from this prefix, so changing it moves all of them.
     */
    public static final String ME = "users/me";
    public static final String ME_TOKEN = ME + "/pin";
    public static final String ME_TOKEN_NEW = ME + "/pin/new";
    public static final String ME_DASHBOARD = ME + "/dashboard";
    public static final String ME_SUBSCRIPTIONS = ME + "/subscriptions";
    public static final String ME_ROUTES = ME + "/routes";
    public static final String ME_DEBTS = ME + "/debts";
    public static final String ME_TRIPS = ME + "/trips";
    /**
     * ME_TICKETS and ME_TICKETS_MESSAGES both resolve to users/me/tickets.
     */
    public static final String ME_TICKETS = ME + "/tickets";
    public static final String ME_TICKETS_MESSAGES = ME + "/tickets";
    public static final String ME_FAILURES = ME + "/failures";
    public static final String ME_SANCTIONS = ME + "/sanctions";
    public static final String ME_CHANGE_PIN = ME + "/change-pin";

    public static final String VALIDATE_CARD = "cards/is-personalized";

    /**
     * The system property google.api.host replaces it; the geocode and directions bases follow it.
     */
    public static final String GOOGLE_API_HOST = System.getProperty("google.api.host", "https://maps.googleapis.com/maps/api/");
    /**
     * The suffixes are concatenated directly, so an override of google.api.host must end in a
     * slash. With the default, this yields a base ending in maps/api/geocode/.
     */
    public static final String GOOGLE_API_GEOCODE = GOOGLE_API_HOST + "geocode/";
    public static final String GOOGLE_API_DIRECTIONS = GOOGLE_API_HOST + "directions/";
    public static final String GOOGLE_API_KEY = "YOUR_GOOGLE_API_KEY";

    public static final String SEE_CONTRACT = "settings/regulation-of-use";

    public static final String UPLOAD = "images/upload";
    /**
     * It is written out in full rather than built from ME, but it equals ME plus /resend-email.
     */
    public static final String RE_SEND_EMAIL = "users/me/resend-email";

    /**
     * This path sits directly under users, not under users/me.
     */
    public static final String ALLOW_REFERRAL = "users/allow-referral";

}
