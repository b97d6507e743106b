package ar.gob.fentatix.app;

import android.content.Context;
import android.content.SharedPreferences;

import ar.gob.fentatix.models.Route;
import ar.gob.fentatix.models.Statistics;
import ar.gob.fentatix.models.User;
import ar.gob.fentatix.network.models.BikeWaysResult;
import ar.gob.fentatix.network.models.RoutesResult;
import ar.gob.fentatix.network.models.StationsResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings and local data of the app, kept in SharedPreferences. Objects are stored as Gson JSON.
 * init must be called once when the app starts, before any other member.
 */
public final class AppSettings {

    private static final String PREFERENCES_NAME = "app_settings";

    private static final String KEY_USER = "user";
    private static final String KEY_USER_STATS = "user_stats";
    private static final String KEY_STATIONS = "stations";
    private static final String KEY_FAV_STATIONS = "fav_stations";
    private static final String KEY_BIKE_WAYS = "bike_ways";
    private static final String KEY_ROUTES = "routes";
    private static final String KEY_MAP_TYPE = "map_type";
    private static final String KEY_BIKE_LINES = "bike_lines";
    private static final String KEY_START_TIMER = "start_timer";
    private static final String KEY_GUEST_USER = "guest_user";

    /**
     * 1 is the normal map; 0 would be GoogleMap.MAP_TYPE_NONE, a blank map.
     */
    private static final int DEFAULT_MAP_TYPE = 1;

    /**
     * Within the 1 to 30 range of the preferences picker.
     */
    private static final int DEFAULT_START_TIMER = 5;

    /**
     * Null until init runs; every other member uses it, so calling one earlier throws
     * NullPointerException.
     */
    private static SharedPreferences sPreferences;
    private static final Gson sGson = new Gson();

    private AppSettings() {
    }

    /**
     * Keeps the application context and opens the preferences.
     *
     * @param context any context of the app
     */
    public static void init(Context context) {
        // The application context is used so the preferences are not tied to the lifetime of the
        // screen that passed its context.
        sPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stored user, with its session token, or null when none was stored.
     */
    public static User getUser() {
        return read(KEY_USER, User.class);
    }

    public static void setUserData(User user) {
        write(KEY_USER, user);
    }

    /**
     * Headers of the stored session, or null without a user or token.
     */
    public static User.Headers getHeaders() {
        User user = getUser();
        if (user == null) {
            return null;
        }
        return user.getHeaders();
    }

    /**
     * Stored trip statistics, or null when none were stored.
     */
    public static Statistics getUserStats() {
        return read(KEY_USER_STATS, Statistics.class);
    }

    public static void setUserStats(Statistics stats) {
        write(KEY_USER_STATS, stats);
    }

    /**
     * Cached stations; an empty result when nothing is cached.
     */
    public static StationsResult getStations() {
        StationsResult result = read(KEY_STATIONS, StationsResult.class);
        // Gson leaves a field null when the stored JSON lacks it, so a cached result without a
        // list counts as empty.
        if (result == null || result.stations == null) {
            result = new StationsResult();
        }
        return result;
    }

    public static void setStations(StationsResult stations) {
        write(KEY_STATIONS, stations);
    }

    /**
     * Ids of the favourite stations, as strings; empty when there are none.
     */
    public static List<String> getFavStations() {
        String json = sPreferences.getString(KEY_FAV_STATIONS, null);
        if (json == null) {
            return new ArrayList<>();
        }
        // The TypeToken keeps the element type lost to erasure and makes Gson build an ArrayList,
        // which addStationFav and removeStationFav then change in place.
        return sGson.fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public static void addStationFav(String idStation) {
        List<String> favs = getFavStations();
        // Duplicate ids are ignored, and nothing is written when the id is already stored.
        if (!favs.contains(idStation)) {
            favs.add(idStation);
            write(KEY_FAV_STATIONS, favs);
        }
    }

    public static void removeStationFav(String idStation) {
        List<String> favs = getFavStations();
        // Nothing is written when the id was not stored.
        if (favs.remove(idStation)) {
            write(KEY_FAV_STATIONS, favs);
        }
    }

    /**
     * Cached bike ways; when nothing is cached the result's list is null.
     */
    public static BikeWaysResult getBikeWays() {
        BikeWaysResult result = read(KEY_BIKE_WAYS, BikeWaysResult.class);
        if (result == null) {
            result = new BikeWaysResult();
        }
        return result;
    }

    public static void setBikeWaysResult(BikeWaysResult bikeWays) {
        write(KEY_BIKE_WAYS, bikeWays);
    }

    /**
     * Favourite routes; an empty result when there are none.
     */
    public static RoutesResult getRoutes() {
        RoutesResult result = read(KEY_ROUTES, RoutesResult.class);
        // addRoute and removeRouteFav call methods on result.routes directly and rely on this
        // fallback when a stored result has no list.
        if (result == null || result.routes == null) {
            result = new RoutesResult();
        }
        return result;
    }

    /**
     * Adds a favourite route unless an equal one (same end points) is already stored.
     */
    public static void addRoute(Route route) {
        RoutesResult result = getRoutes();
        if (!result.routes.contains(route)) {
            result.routes.add(route);
            write(KEY_ROUTES, result);
        }
    }

    /**
     * Removes the stored favourite route equal to the given one (same end points).
     */
    public static void removeRouteFav(Route route) {
        RoutesResult result = getRoutes();
        if (result.routes.remove(route)) {
            write(KEY_ROUTES, result);
        }
    }

    /**
     * Map type: 1 normal, 2 satellite.
     */
    public static int getMapType() {
        return sPreferences.getInt(KEY_MAP_TYPE, DEFAULT_MAP_TYPE);
    }

    public static void setMapType(int type) {
        // apply changes the in-memory value at once, so getMapType sees it immediately, and writes
        // to disk in the background.
        sPreferences.edit().putInt(KEY_MAP_TYPE, type).apply();
    }

    /**
     * Whether the bike lanes are drawn on the map; off by default.
     */
    public static boolean isBikeLines() {
        return sPreferences.getBoolean(KEY_BIKE_LINES, false);
    }

    public static void setBikeLines(boolean bikeLines) {
        sPreferences.edit().putBoolean(KEY_BIKE_LINES, bikeLines).apply();
    }

    public static int getStartTimer() {
        return sPreferences.getInt(KEY_START_TIMER, DEFAULT_START_TIMER);
    }

    /**
     * Stored as given; nothing here keeps the value within the picker's 1 to 30 range.
     */
    public static void setStartTimer(int minutes) {
        sPreferences.edit().putInt(KEY_START_TIMER, minutes).apply();
    }

    public static void setGuestUser(boolean guestUser) {
        sPreferences.edit().putBoolean(KEY_GUEST_USER, guestUser).apply();
    }

    private static <T> T read(String key, Class<T> type) {
        String json = sPreferences.getString(key, null);
        if (json == null) {
            return null;
        }
        // Stored text that is not valid JSON for the type makes Gson throw, and the exception
        // reaches the caller.
        return sGson.fromJson(json, type);
    }

    /**
     * Stores the object as JSON; null removes the key.
     */
    private static void write(String key, Object value) {
        if (value == null) {
            // Removing the key, rather than storing text, makes read return null, so the getters
            // fall back to their defaults.
            sPreferences.edit().remove(key).apply();
        } else {
            sPreferences.edit().putString(key, sGson.toJson(value)).apply();
        }
    }
}
