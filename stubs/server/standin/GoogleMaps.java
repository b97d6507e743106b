// Stand-in for the app's REST API and Google's geocode/directions web services, which cannot be
// reached here: this helper answers the geocode and directions calls from the streets
// and stations of the stand-in's state, in Google's JSON shape (no app envelope).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Streets are straight segments {name, aliases, from: {number, lat, lng}, to: {...}}: a house
 * number is placed by linear interpolation between the two ends. Distances are great-circle.
 */
final class GoogleMaps {

    private static final String CITY_SUFFIX = ", Rosario, Santa Fe, Argentina";
    private static final Pattern TYPED_SUFFIX = Pattern.compile("[+\\s]*rosario\\s*,?[+\\s]*argentina[+\\s]*$", Pattern.CASE_INSENSITIVE);
    private static final Pattern NUMBER = Pattern.compile("\\b(\\d{1,5})\\b");
    private static final Locale ES = new Locale("es", "AR");
    private static final double EARTH_RADIUS_M = 6371000;

    private GoogleMaps() {
    }

    // ---------------------------------------------------------------- geocode

    /** Finds the stations and streets named in the text, e.g. "Mitre 100+Rosario,+Argentina". */
    static JsonObject geocode(JsonObject state, String address) {
        JsonObject answer = new JsonObject();
        JsonArray results = new JsonArray();
        answer.add("results", results);
        if (address == null || address.trim().isEmpty()) {
            answer.addProperty("status", "INVALID_REQUEST");
            return answer;
        }
        String text = " " + normalize(TYPED_SUFFIX.matcher(address).replaceAll("").replace('+', ' ')) + " ";

        // Stations first, longest names first; a matched name is blanked so "Plaza San Martín"
        // does not also match the street "San Martín".
        List<JsonObject> stations = objects(state.getAsJsonArray("stations"));
        stations.sort(Comparator.comparingInt((JsonObject s) -> -s.get("name").getAsString().length()));
        for (JsonObject station : stations) {
            String name = normalize(station.get("name").getAsString());
            if (!contains(text, name)) continue;
            text = blank(text, name);
            JsonObject location = station.getAsJsonObject("location");
            results.add(result(station.get("name").getAsString() + ", " + station.get("address").getAsString(),
                    location.get("latitude").getAsDouble(), location.get("longitude").getAsDouble()));
        }

        List<JsonObject> streets = new ArrayList<>();
        List<String[]> names = new ArrayList<>();
        for (JsonObject street : objects(state.getAsJsonArray("streets"))) {
            names.add(new String[]{normalize(street.get("name").getAsString()), String.valueOf(streets.size())});
            for (JsonElement alias : street.getAsJsonArray("aliases")) {
                names.add(new String[]{normalize(alias.getAsString()), String.valueOf(streets.size())});
            }
            streets.add(street);
        }
        names.sort(Comparator.comparingInt((String[] n) -> -n[0].length()));
        List<JsonObject> matched = new ArrayList<>();
        for (String[] name : names) {
            JsonObject street = streets.get(Integer.parseInt(name[1]));
            if (matched.contains(street) || !contains(text, name[0])) continue;
            text = blank(text, name[0]);
            matched.add(street);
        }

        Matcher numberMatcher = NUMBER.matcher(text);
        Integer number = numberMatcher.find() ? Integer.valueOf(numberMatcher.group(1)) : null;
        boolean crossing = false;
        if (number == null && matched.size() >= 2) {
            for (int i = 0; i < matched.size(); i++) {
                for (int j = i + 1; j < matched.size(); j++) {
                    double[] point = intersection(matched.get(i), matched.get(j));
                    if (point == null) continue;
                    crossing = true;
                    results.add(result(matched.get(i).get("name").getAsString() + " y " + matched.get(j).get("name").getAsString(),
                            point[0], point[1]));
                }
            }
        }
        if (!crossing) {
            for (JsonObject street : matched) {
                int low = end(street, "from").get("number").getAsInt();
                int high = end(street, "to").get("number").getAsInt();
                int at = number != null ? number : (low + high) / 200 * 100;
                if (at < Math.min(low, high) || at > Math.max(low, high)) continue;
                double[] point = pointAt(street, at);
                String label = street.get("name").getAsString() + (number != null ? " " + number : "");
                results.add(result(label, point[0], point[1]));
            }
        }
        answer.addProperty("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
        return answer;
    }

    /**
     * Each result carries only formatted_address and geometry.location, with location_type always
     * APPROXIMATE. Google's geocoder also sends address_components, place_id, types and a
     * viewport, and it reports ROOFTOP or RANGE_INTERPOLATED for exact or interpolated house
     * numbers.
     */
    private static JsonObject result(String label, double lat, double lng) {
        JsonObject result = new JsonObject();
        result.addProperty("formatted_address", label + CITY_SUFFIX);
        JsonObject geometry = new JsonObject();
        geometry.add("location", latLng(lat, lng));
        geometry.addProperty("location_type", "APPROXIMATE");
        result.add("geometry", geometry);
        return result;
    }

    // ---------------------------------------------------------------- directions

    /** One route, one leg, straight line from origin to destination split into equal steps. */
    static JsonObject directions(JsonObject state, Map<String, String> query) {
        JsonObject answer = new JsonObject();
        JsonArray routes = new JsonArray();
        answer.add("routes", routes);
        // Origin and destination are accepted only as "lat,lng" text, so a place name or street
        // address gives INVALID_REQUEST here. Google's directions service geocodes such text
        // itself.
        double[] origin = parseLatLng(query.get("origin"));
        double[] destination = parseLatLng(query.get("destination"));
        String mode = query.get("mode") == null ? "driving" : query.get("mode").toLowerCase(Locale.ROOT);
        JsonObject speeds = state.getAsJsonObject("config").getAsJsonObject("speeds_m_per_s");
        // Only travel modes that have a speed in config.speeds_m_per_s are accepted. The key,
        // language, alternatives and waypoints parameters are never read, unlike Google, which
        // answers REQUEST_DENIED without a valid key and routes through given waypoints.
        if (origin == null || destination == null || !speeds.has(mode)) {
            answer.addProperty("status", "INVALID_REQUEST");
            return answer;
        }
        double speed = speeds.get(mode).getAsDouble();
        double radius = state.getAsJsonObject("config").get("nearby_address_radius_m").getAsDouble();

        // The leg is a straight great-circle line cut into equal steps: one step under 50 metres,
        // three otherwise. Durations come from a fixed speed per mode, whereas Google follows the
        // road network with turn-by-turn steps and its own travel-time estimates.
        double total = distance(origin, destination);
        int count = total < 50 ? 1 : 3;
        JsonArray steps = new JsonArray();
        for (int i = 0; i < count; i++) {
            double[] from = lerp(origin, destination, (double) i / count);
            double[] to = lerp(origin, destination, (double) (i + 1) / count);
            double length = distance(from, to);
            String heading = "<b>" + cardinal(from, to) + "</b>";
            JsonObject step = new JsonObject();
            step.add("distance", distanceData(length));
            step.add("duration", durationData(length / speed));
            step.add("start_location", latLng(from[0], from[1]));
            step.add("end_location", latLng(to[0], to[1]));
            step.addProperty("html_instructions", i == 0 ? "Dirigite hacia el " + heading
                    : i == count - 1 ? "Continuá hacia el " + heading + " hasta llegar a destino" : "Continuá hacia el " + heading);
            step.addProperty("travel_mode", mode.toUpperCase(Locale.ROOT));
            if (i > 0) step.addProperty("maneuver", "straight");
            steps.add(step);
        }

        JsonObject leg = new JsonObject();
        leg.add("distance", distanceData(total));
        leg.add("duration", durationData(total / speed));
        leg.addProperty("start_address", addressNear(state, origin, radius));
        leg.addProperty("end_address", addressNear(state, destination, radius));
        leg.add("start_location", latLng(origin[0], origin[1]));
        leg.add("end_location", latLng(destination[0], destination[1]));
        leg.add("steps", steps);

        JsonObject route = new JsonObject();
        JsonArray legs = new JsonArray();
        legs.add(leg);
        route.addProperty("summary", "Recorrido en línea recta");
        route.add("legs", legs);
        routes.add(route);
        answer.addProperty("status", "OK");
        return answer;
    }

    /** The nearest street (with the interpolated number) or station within the radius, else "lat, lng". */
    private static String addressNear(JsonObject state, double[] point, double radius) {
        String best = null;
        double bestDistance = radius;
        for (JsonObject street : objects(state.getAsJsonArray("streets"))) {
            JsonObject from = end(street, "from");
            JsonObject to = end(street, "to");
            // Project on the segment in a local flat frame centred on the point.
            double[] a = flat(point, from.get("lat").getAsDouble(), from.get("lng").getAsDouble());
            double[] b = flat(point, to.get("lat").getAsDouble(), to.get("lng").getAsDouble());
            double dx = b[0] - a[0];
            double dy = b[1] - a[1];
            double t = dx == 0 && dy == 0 ? 0 : Math.max(0, Math.min(1, -(a[0] * dx + a[1] * dy) / (dx * dx + dy * dy)));
            double d = Math.hypot(a[0] + t * dx, a[1] + t * dy);
            if (d <= bestDistance) {
                bestDistance = d;
                int low = from.get("number").getAsInt();
                int number = (int) Math.round(low + t * (to.get("number").getAsInt() - low));
                best = street.get("name").getAsString() + " " + number + CITY_SUFFIX;
            }
        }
        for (JsonObject station : objects(state.getAsJsonArray("stations"))) {
            JsonObject location = station.getAsJsonObject("location");
            double d = distance(point, new double[]{location.get("latitude").getAsDouble(), location.get("longitude").getAsDouble()});
            if (d <= bestDistance) {
                bestDistance = d;
                best = station.get("name").getAsString() + ", " + station.get("address").getAsString() + CITY_SUFFIX;
            }
        }
        return best != null ? best : String.format(Locale.US, "%.6f, %.6f", point[0], point[1]);
    }

    private static JsonObject distanceData(double metres) {
        JsonObject data = new JsonObject();
        long value = Math.round(metres);
        data.addProperty("text", value < 1000 ? value + " m" : String.format(ES, "%.1f km", value / 1000.0));
        data.addProperty("value", value);
        return data;
    }

    private static JsonObject durationData(double seconds) {
        JsonObject data = new JsonObject();
        long value = Math.round(seconds);
        long minutes = Math.max(1, Math.round(value / 60.0));
        data.addProperty("text", minutes < 60 ? minutes + " min" : minutes / 60 + " h " + minutes % 60 + " min");
        data.addProperty("value", value);
        return data;
    }

    private static String cardinal(double[] from, double[] to) {
        double[] d = flat(from, to[0], to[1]);
        double bearing = (Math.toDegrees(Math.atan2(d[0], d[1])) + 360) % 360;
        String[] names = {"norte", "noreste", "este", "sureste", "sur", "suroeste", "oeste", "noroeste"};
        return names[(int) Math.round(bearing / 45) % 8];
    }

    // ---------------------------------------------------------------- geometry and text helpers

    static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Metres east (x) and north (y) of the origin point. */
    private static double[] flat(double[] origin, double lat, double lng) {
        double x = Math.toRadians(lng - origin[1]) * EARTH_RADIUS_M * Math.cos(Math.toRadians(origin[0]));
        double y = Math.toRadians(lat - origin[0]) * EARTH_RADIUS_M;
        return new double[]{x, y};
    }

    private static double[] lerp(double[] a, double[] b, double t) {
        return new double[]{a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t};
    }

    private static double[] pointAt(JsonObject street, int number) {
        JsonObject from = end(street, "from");
        JsonObject to = end(street, "to");
        int low = from.get("number").getAsInt();
        int high = to.get("number").getAsInt();
        double t = high == low ? 0 : (double) (number - low) / (high - low);
        return lerp(new double[]{from.get("lat").getAsDouble(), from.get("lng").getAsDouble()},
                new double[]{to.get("lat").getAsDouble(), to.get("lng").getAsDouble()}, t);
    }

    /** Where two street segments cross, or null when they do not. */
    private static double[] intersection(JsonObject s1, JsonObject s2) {
        double[] p = coords(end(s1, "from"));
        double[] r = minus(coords(end(s1, "to")), p);
        double[] q = coords(end(s2, "from"));
        double[] s = minus(coords(end(s2, "to")), q);
        double cross = r[0] * s[1] - r[1] * s[0];
        if (Math.abs(cross) < 1e-12) return null;
        double[] qp = minus(q, p);
        double t = (qp[0] * s[1] - qp[1] * s[0]) / cross;
        double u = (qp[0] * r[1] - qp[1] * r[0]) / cross;
        if (t < 0 || t > 1 || u < 0 || u > 1) return null;
        return new double[]{p[0] + t * r[0], p[1] + t * r[1]};
    }

    private static double[] coords(JsonObject end) {
        return new double[]{end.get("lat").getAsDouble(), end.get("lng").getAsDouble()};
    }

    private static double[] minus(double[] a, double[] b) {
        return new double[]{a[0] - b[0], a[1] - b[1]};
    }

    private static JsonObject end(JsonObject street, String which) {
        return street.getAsJsonObject(which);
    }

    private static double[] parseLatLng(String text) {
        if (text == null) return null;
        String[] parts = text.split(",");
        if (parts.length != 2) return null;
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) return null;
            return new double[]{lat, lng};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject latLng(double lat, double lng) {
        JsonObject location = new JsonObject();
        location.addProperty("lat", Math.round(lat * 1e7) / 1e7);
        location.addProperty("lng", Math.round(lng * 1e7) / 1e7);
        return location;
    }

    /** Lower case, no accents, single spaces: "Entre  Ríos" becomes "entre rios". */
    static String normalize(String text) {
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return plain.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9.]+", " ").trim();
    }

    private static boolean contains(String text, String name) {
        return !name.isEmpty() && Pattern.compile("(?<![a-z0-9])" + Pattern.quote(name) + "(?![a-z0-9])").matcher(text).find();
    }

    private static String blank(String text, String name) {
        return text.replaceAll("(?<![a-z0-9])" + Pattern.quote(name) + "(?![a-z0-9])", " ");
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array) list.add(element.getAsJsonObject());
        return list;
    }
}
