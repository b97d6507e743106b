// Stand-in for the app's REST API and Google's geocode/directions web services, which cannot be
// reached here: a small in-process HTTP server on a free loopback port. Its whole state is a JSON
// object loaded from stubs/server/data.json and kept in memory; every answer is computed from that
// state and the request. App answers use the {"status", "data", "message"} envelope; the Google
// answers (under /maps/api/) use Google's own shape; uploaded files are served under /files/.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Start with {@link #start()}; it sets the system properties api.host and google.api.host that the
 * app's ServiceCatalog reads. Dates go out as UTC wall-clock "yyyy-MM-dd HH:mm:ss". In data.json a
 * string "${base}" is replaced by this server's root URL and a date written "now", "now-40d" or
 * "now+30m" (units d, h, m) is resolved when the file is loaded.
 */
public final class StandInServer {

    private static final String DATA_FILE = "stubs/server/data.json";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern RELATIVE_DATE = Pattern.compile("now((?:[+-]\\d+[dhm])*)");
    private static final Pattern OFFSET = Pattern.compile("([+-]\\d+)([dhm])");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern PIN = Pattern.compile("\\d{4,6}");
    /** Keys of a user that PUT users/me does not change. */
    private static final Set<String> PROTECTED = Set.of("id", "pin", "token", "identification", "user_type_id",
            "mail_confirmed", "doc_confirmed", "is_active", "signed_contract");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static StandInServer instance;

    private final HttpServer server;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private JsonObject state;

    /** An answer ready to send. */
    private static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** Ends a request with an error envelope: a non-2xx status and a Spanish message. */
    private static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        reset();
    }

    // ---------------------------------------------------------------- public API

    /** Starts the server once per class loader and points the app at it; later calls return it. */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                StandInServer created = new StandInServer();
                // The dispatcher thread takes the daemon flag of the thread that starts it.
                Thread starter = new Thread(created.server::start, "stand-in-server-start");
                starter.setDaemon(true);
                starter.start();
                starter.join();
                instance = created;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("api.host", instance.apiHost());
        System.setProperty("google.api.host", instance.googleHost());
        return instance;
    }

    /** Reloads the whole state from data.json. */
    public synchronized void reset() {
        try {
            String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
            JsonObject loaded = new JsonParser().parse(text).getAsJsonObject();
            state = resolve(loaded, LocalDateTime.now(ZoneOffset.UTC)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + Paths.get(DATA_FILE).toAbsolutePath(), e);
        }
    }

    /** The live state; changes made to it are seen by the next request. */
    public synchronized JsonObject state() {
        return state;
    }

    public String apiHost() {
        return base + "v1/";
    }

    public String googleHost() {
        return base + "maps/api/";
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange exchange) {
        Reply reply;
        try {
            Request request = new Request(exchange);
            synchronized (this) {
                reply = route(request);
            }
        } catch (Failure failure) {
            reply = error(failure.status, failure.getMessage());
        } catch (JsonParseException | IllegalStateException | ClassCastException | UnsupportedOperationException e) {
            reply = error(400, "Los datos enviados no tienen el formato esperado.");
        } catch (Exception e) {
            reply = error(500, "Error interno del servidor de prueba: " + e);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            out.write(reply.body);
        } catch (IOException ignored) {
            // The client went away.
        } finally {
            exchange.close();
        }
    }

    private Reply route(Request r) {
        String path = r.path.endsWith("/") && r.path.length() > 1 ? r.path.substring(0, r.path.length() - 1) : r.path;
        if (path.startsWith("/files/") && r.method.equals("GET")) {
            return file(URLDecoder.decode(path.substring("/files/".length()), StandardCharsets.UTF_8));
        }
        if (path.startsWith("/maps/api/")) {
            switch (r.method + " " + path.substring("/maps/api/".length())) {
                // Only the address query value reaches the geocoder, and key, language, region and
                // bounds are ignored. A request without an API key therefore still gets results,
                // unlike Google, which answers REQUEST_DENIED.
                case "GET geocode/json": return json(200, GoogleMaps.geocode(state, r.query.get("address")));
                case "GET directions/json": return json(200, GoogleMaps.directions(state, r.query));
                default: throw new Failure(404, "Recurso no encontrado.");
            }
        }
        if (!path.startsWith("/v1/")) throw new Failure(404, "Recurso no encontrado.");
        JsonObject config = state.getAsJsonObject("config");
        switch (r.method + " " + path.substring("/v1/".length())) {
            // Public endpoints.
            case "GET app-settings": return ok(object("appSettings", object("splash_url", config.get("splash_url"))));
            case "POST auth/login": return login(r);
            case "POST auth/register": return register(r);
            case "POST auth/forgot-pin": return forgotPin(r);
            case "GET users/allow-referral": return ok(object("allowReferral", config.get("allow_referral")));
            case "POST cards/is-personalized": return cardValidation(r);
            case "GET faqs": return ok(object("faqs", list("faqs")));
            case "GET stations": return ok(object("stations", list("stations")));
            case "GET bikeways": return ok(object("bikeways", list("bikeways")));
            case "GET settings/regulation-of-use": return ok(object("reglamentation", config.get("reglamentation")));
            case "GET settings/geonames": return geonames(r);
            case "POST images/upload": return upload(r);
            // Endpoints of the logged-in user (X-User-ID and X-API-Key).
            case "GET users/me/dashboard": return dashboard(me(r), r);
            case "PUT users/me": return updateUser(me(r), r);
            case "PUT users/me/change-pin": return changePin(me(r), r);
            case "POST users/me/resend-email": return resendEmail(me(r), r);
            case "GET stations/sua": me(r); return ok(object("stations", list("stations")));
            case "GET sua/subtypes": me(r); return ok(object("SUASubtypes", list("sua_subtypes")));
            case "POST users/me/failures": return addFailure(me(r), r);
            case "GET users/me/failures": return failures(me(r));
            case "GET users/me/debts": return ok(object("additional_charges", toArray(ownedBy(me(r), "debts", null))));
            case "GET users/me/sanctions": return ok(object("sanctions", toArray(ownedBy(me(r), "sanctions", "created_at"))));
            case "GET users/me/tickets": return ok(object("tickets", toArray(ownedBy(me(r), "tickets", "created_at"))));
            case "POST users/me/tickets": return replyTicket(me(r), r);
            case "GET users/me/trips": return trips(me(r));
            case "GET users/me/pin": return pin(me(r));
            case "GET users/me/pin/new": return newPin(me(r));
            case "GET users/me/subscriptions": return subscriptions(me(r));
            case "POST purchases": return purchase(me(r), r);
            default: throw new Failure(404, "Recurso no encontrado.");
        }
    }

    // ---------------------------------------------------------------- session and account

    /** The user of the session headers; 401 when they are missing or not a token issued to that user. */
    private JsonObject me(Request r) {
        String userId = r.header("X-User-ID");
        String token = r.header("X-API-Key");
        if (userId == null || token == null) throw new Failure(401, "Iniciá sesión para continuar.");
        JsonElement owner = state.getAsJsonObject("sessions").get(token);
        JsonObject user = find("users", "id", userId);
        if (owner == null || !owner.getAsString().equals(userId) || user == null) {
            throw new Failure(401, "Tu sesión no es válida o venció. Ingresá nuevamente.");
        }
        return user;
    }

    private String openSession(JsonObject user) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        state.getAsJsonObject("sessions").add(token, user.get("id"));
        return token;
    }

    /** Form id (document number) and pin. */
    private Reply login(Request r) {
        String document = r.field("id");
        String pin = r.field("pin");
        if (document == null || pin == null) throw new Failure(400, "Ingresá tu número de documento y tu PIN.");
        JsonObject user = find("users", "identification", document);
        if (user == null || !pin.equals(text(user, "pin"))) throw new Failure(401, "Número de documento o PIN incorrecto.");
        if (!flag(user, "is_active")) throw new Failure(401, "Tu cuenta está inactiva. Comunicate con atención al usuario.");
        return ok(session(openSession(user), user));
    }

    private JsonObject session(String token, JsonObject user) {
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.add("user", userView(user));
        return data;
    }

    /** JSON body with the keys of the four registration steps. */
    private Reply register(Request r) {
        JsonObject body = bodyObject(r);
        String[][] required = {{"first_name", "nombre"}, {"last_name", "apellido"}, {"identification", "número de documento"},
                {"email", "correo electrónico"}, {"pin", "PIN"}, {"user_type_id", "tipo de usuario"}};
        List<String> missing = new ArrayList<>();
        for (String[] key : required) {
            if (text(body, key[0]) == null || text(body, key[0]).trim().isEmpty()) missing.add(key[1]);
        }
        if (!missing.isEmpty()) throw new Failure(400, "Faltan datos obligatorios: " + String.join(", ", missing) + ".");
        String email = text(body, "email").trim();
        String identification = text(body, "identification").trim();
        String pin = text(body, "pin").trim();
        int userType = integer(text(body, "user_type_id"), "El tipo de usuario no es válido.");
        if (!EMAIL.matcher(email).matches()) throw new Failure(400, "El correo electrónico no es válido.");
        if (!PIN.matcher(pin).matches()) throw new Failure(400, "El PIN debe tener entre 4 y 6 dígitos.");
        if (userType != 1 && userType != 2) throw new Failure(400, "El tipo de usuario no es válido.");
        if (find("users", "identification", identification) != null) {
            throw new Failure(409, "Ya existe una cuenta con ese número de documento.");
        }
        if (userWithEmail(email) != null) throw new Failure(409, "Ya existe una cuenta con ese correo electrónico.");

        JsonObject user = new JsonObject();
        user.addProperty("id", nextId(list("users"), "id"));
        for (String key : body.keySet()) {
            if (!key.equals("id") && !key.equals("token")) user.add(key, body.get(key).deepCopy());
        }
        user.addProperty("identification", identification);
        user.addProperty("email", email);
        user.addProperty("pin", pin);
        user.addProperty("user_type_id", userType);
        user.addProperty("mail_confirmed", false);
        user.addProperty("doc_confirmed", false);
        user.addProperty("is_active", true);
        user.addProperty("signed_contract", text(body, "signature") != null && !text(body, "signature").isEmpty());
        if (text(user, "gender") == null) user.addProperty("gender", "X");
        list("users").add(user);
        recordMail(email, "confirmation", user, null);
        return ok(session(openSession(user), user));
    }

    /** The user plus trip counts per weekday (0 = Monday) and per month (0 = January). */
    private Reply dashboard(JsonObject user, Request r) {
        String[] dayLabels = {"L", "M", "X", "J", "V", "S", "D"};
        String[] monthLabels = {"Ene", "Feb", "Mar", "Abr", "May", "Jun", "Jul", "Ago", "Sep", "Oct", "Nov", "Dic"};
        int[] byDay = new int[7];
        int[] byMonth = new int[12];
        for (JsonObject trip : ownedBy(user, "trips", null)) {
            LocalDateTime date = parseDate(text(trip, "origin_date"));
            if (date == null) continue;
            byDay[date.getDayOfWeek().getValue() - 1]++;
            byMonth[date.getMonthValue() - 1]++;
        }
        JsonObject data = session(r.header("X-API-Key"), user);
        data.add("tripsByWeek", stats(dayLabels, byDay));
        data.add("tripsByMonth", stats(monthLabels, byMonth));
        return ok(data);
    }

    private static JsonArray stats(String[] labels, int[] amounts) {
        JsonArray array = new JsonArray();
        for (int i = 0; i < labels.length; i++) {
            JsonObject entry = new JsonObject();
            entry.addProperty("index", i);
            entry.addProperty("label", labels[i]);
            entry.addProperty("amount", amounts[i]);
            array.add(entry);
        }
        return array;
    }

    /** JSON body of string fields; unknown keys are stored, account keys are left alone. */
    private Reply updateUser(JsonObject user, Request r) {
        JsonObject body = bodyObject(r);
        String email = text(body, "email");
        if (email != null) {
            email = email.trim();
            if (!EMAIL.matcher(email).matches()) throw new Failure(400, "El correo electrónico no es válido.");
            JsonObject other = userWithEmail(email);
            if (other != null && other != user) throw new Failure(409, "Ya existe otra cuenta con ese correo electrónico.");
            body.addProperty("email", email);
        }
        for (String key : body.keySet()) {
            if (!PROTECTED.contains(key)) user.add(key, body.get(key).deepCopy());
        }
        return ok(userView(user));
    }

    /** Form current_pin and new_pin. */
    private Reply changePin(JsonObject user, Request r) {
        String current = r.field("current_pin");
        String next = r.field("new_pin");
        if (current == null || next == null) throw new Failure(400, "Completá el PIN actual y el PIN nuevo.");
        if (!current.equals(text(user, "pin"))) throw new Failure(400, "El PIN actual es incorrecto");
        if (!PIN.matcher(next).matches()) throw new Failure(400, "El PIN nuevo debe tener entre 4 y 6 dígitos.");
        user.addProperty("pin", next);
        return ok(new JsonObject());
    }

    /** Form email, which must be the account's own. */
    private Reply resendEmail(JsonObject user, Request r) {
        String email = r.field("email") != null ? r.field("email") : text(user, "email");
        if (!email.equalsIgnoreCase(text(user, "email"))) {
            throw new Failure(400, "El correo electrónico no coincide con el de tu cuenta.");
        }
        if (flag(user, "mail_confirmed")) throw new Failure(409, "Tu correo electrónico ya está confirmado.");
        recordMail(text(user, "email"), "confirmation", user, null);
        return ok(new JsonObject());
    }

    /** Form email; a new 4-digit PIN is stored and mailed. */
    private Reply forgotPin(Request r) {
        String email = r.field("email");
        if (email == null) throw new Failure(400, "Ingresá tu correo electrónico.");
        JsonObject user = userWithEmail(email);
        if (user == null) throw new Failure(404, "No hay ninguna cuenta registrada con ese correo electrónico.");
        String pin = digits(4);
        user.addProperty("pin", pin);
        recordMail(text(user, "email"), "pin_reset", user, pin);
        return ok(new JsonObject());
    }

    private void recordMail(String to, String kind, JsonObject user, String pin) {
        JsonObject mail = new JsonObject();
        mail.addProperty("to", to);
        mail.addProperty("kind", kind);
        mail.add("user_id", user.get("id"));
        if (pin != null) mail.addProperty("pin", pin);
        mail.addProperty("date", now());
        list("mails").add(mail);
    }

    /** Form dni and card_number, looked up in the card registry. */
    private Reply cardValidation(Request r) {
        String dni = r.field("dni");
        String number = r.field("card_number");
        if (dni == null || number == null) throw new Failure(400, "Ingresá el número de documento y el de la tarjeta.");
        JsonObject card = find("cards", "card_number", number);
        JsonObject data = new JsonObject();
        boolean personalized = false;
        String message;
        if (card == null) {
            message = "No encontramos una tarjeta MOVI con ese número.";
        } else if (flag(card, "personalized") && !dni.equals(text(card, "dni"))) {
            message = "La tarjeta está personalizada con otro número de documento.";
        } else {
            personalized = flag(card, "personalized");
            message = text(card, "personalizationMessage");
        }
        data.addProperty("cardIsPersonalized", personalized);
        data.addProperty("personalizationMessage", message);
        data.add("personalizationData", personalized ? card.get("personalizationData").deepCopy() : JsonNull.INSTANCE);
        return ok(data);
    }

    /** The user as the app sees it: everything but the login PIN. */
    private static JsonObject userView(JsonObject user) {
        JsonObject view = user.deepCopy();
        view.remove("pin");
        return view;
    }

    private JsonObject userWithEmail(String email) {
        for (JsonObject user : objects(list("users"))) {
            if (email.trim().equalsIgnoreCase(text(user, "email"))) return user;
        }
        return null;
    }

    // ---------------------------------------------------------------- user's records

    /** JSON body {id_station, id_subtype, description, img, questions[], answers[]}. */
    private Reply addFailure(JsonObject user, Request r) {
        JsonObject body = bodyObject(r);
        if (text(body, "id_station") == null) throw new Failure(400, "Elegí la estación.");
        if (text(body, "id_subtype") == null) throw new Failure(400, "Elegí el tipo de problema.");
        JsonObject station = find("stations", "id", text(body, "id_station"));
        if (station == null) throw new Failure(404, "La estación elegida no existe.");
        JsonObject subtype = find("sua_subtypes", "id_subtipo", text(body, "id_subtype"));
        if (subtype == null) throw new Failure(404, "El tipo de problema elegido no existe.");
        JsonArray questions = body.has("questions") ? body.getAsJsonArray("questions") : new JsonArray();
        JsonArray answers = body.has("answers") ? body.getAsJsonArray("answers") : new JsonArray();
        if (questions.size() != answers.size()) throw new Failure(400, "Cada pregunta debe tener su respuesta.");
        for (int i = 0; i < questions.size(); i++) {
            checkAnswer(subtype, questions.get(i).getAsString(), answers.get(i).isJsonNull() ? "" : answers.get(i).getAsString());
        }
        JsonObject failure = new JsonObject();
        failure.addProperty("id", nextId(list("failures"), "id"));
        failure.add("user_id", user.get("id"));
        failure.addProperty("date", now());
        failure.add("id_station", station.get("id"));
        failure.add("id_subtype", subtype.get("id_subtipo"));
        failure.addProperty("description", text(body, "description"));
        failure.addProperty("img", text(body, "img"));
        failure.add("questions", questions.deepCopy());
        failure.add("answers", answers.deepCopy());
        failure.add("bike", JsonNull.INSTANCE);
        list("failures").add(failure);
        return ok(object("failure", failureView(failure)));
    }

    private void checkAnswer(JsonObject subtype, String key, String answer) {
        for (JsonObject question : objects(subtype.getAsJsonArray("preguntas"))) {
            if (!key.equals(text(question, "clave"))) continue;
            if ("SELECT".equals(text(question, "rep"))) {
                for (JsonObject value : objects(question.getAsJsonArray("valores"))) {
                    if (answer.equals(text(value, "id"))) return;
                }
                throw new Failure(400, "La respuesta a \"" + text(question, "nombre") + "\" no es una opción válida.");
            }
            if ("Fecha hora".equals(text(question, "tipo")) && parseDate(answer) == null) {
                throw new Failure(400, "La fecha y hora de \"" + text(question, "nombre") + "\" no es válida.");
            }
            return;
        }
        throw new Failure(400, "La pregunta \"" + key + "\" no corresponde al tipo de problema elegido.");
    }

    /** Newest first, each with its station. */
    private Reply failures(JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonObject failure : ownedBy(user, "failures", "date")) out.add(failureView(failure));
        return ok(object("failures", out));
    }

    private JsonObject failureView(JsonObject failure) {
        JsonObject view = failure.deepCopy();
        JsonObject station = find("stations", "id", text(failure, "id_station"));
        view.add("station", station == null ? JsonNull.INSTANCE : station.deepCopy());
        return view;
    }

    /** Newest first, stations joined. */
    private Reply trips(JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonObject trip : ownedBy(user, "trips", "origin_date")) {
            JsonObject view = trip.deepCopy();
            JsonObject origin = find("stations", "id", text(trip, "origin_station_id"));
            JsonObject destination = find("stations", "id", text(trip, "destination_station_id"));
            view.add("origin_station", origin == null ? JsonNull.INSTANCE : origin.deepCopy());
            view.add("destination_station", destination == null ? JsonNull.INSTANCE : destination.deepCopy());
            out.add(view);
        }
        return ok(object("trips", out));
    }

    /** Form id_user, id_ticket, message, file; appends a user message to the user's ticket. */
    private Reply replyTicket(JsonObject user, Request r) {
        String ticketId = r.field("id_ticket");
        if (ticketId == null) throw new Failure(400, "Falta el reclamo al que respondés.");
        String userId = r.field("id_user");
        if (userId != null && !userId.equals(text(user, "id"))) throw new Failure(400, "El usuario no coincide con la sesión.");
        JsonObject ticket = find("tickets", "id", ticketId);
        if (ticket == null || !Objects.equals(text(ticket, "user_id"), text(user, "id"))) {
            throw new Failure(404, "No encontramos ese reclamo.");
        }
        String text = r.field("message");
        String file = r.field("file");
        if (text == null && file == null) throw new Failure(400, "Escribí un mensaje.");
        long id = 0;
        for (JsonObject each : objects(list("tickets"))) id = Math.max(id, maxId(each.getAsJsonArray("replies"), "id"));
        JsonObject message = new JsonObject();
        message.addProperty("id", id + 1);
        message.addProperty("message", text);
        message.addProperty("id_ticket", text(ticket, "id"));
        message.addProperty("file", file);
        message.add("reply_admin_by", JsonNull.INSTANCE);
        message.add("id_user", user.get("id"));
        message.addProperty("created_at", now());
        ticket.getAsJsonArray("replies").add(message);
        return ok(object("ticketReply", message.deepCopy()));
    }

    // ---------------------------------------------------------------- subscriptions and PINs

    /** The user's subscription running now (latest start), or null. */
    private JsonObject activeSubscription(JsonObject user) {
        String now = now();
        JsonObject best = null;
        for (JsonObject s : ownedBy(user, "user_subscriptions", null)) {
            if (text(s, "start_date").compareTo(now) <= 0 && text(s, "end_date").compareTo(now) > 0
                    && (best == null || text(s, "start_date").compareTo(text(best, "start_date")) > 0)) {
                best = s;
            }
        }
        return best;
    }

    private JsonObject catalogue() {
        return state.getAsJsonObject("catalogue");
    }

    private JsonObject catalogueSubscription(String id) {
        for (JsonObject s : objects(catalogue().getAsJsonArray("subscriptions"))) {
            if (id.equals(text(s, "id"))) return s;
        }
        return null;
    }

    /** franchise.multiplier × (vtb_multiplier ≠ 0 ? vtb_g × vtb_multiplier : vtl_g × vtl_multiplier). */
    private double price(JsonObject subscription) {
        JsonObject general = catalogue().getAsJsonObject("general");
        double multiplier = catalogue().getAsJsonObject("franchise").get("multiplier").getAsDouble();
        double vtb = subscription.get("vtb_multiplier").getAsDouble();
        return vtb != 0 ? multiplier * general.get("vtb_g").getAsDouble() * vtb
                : multiplier * general.get("vtl_g").getAsDouble() * subscription.get("vtl_multiplier").getAsDouble();
    }

    /** Catalogue, tariffs and the user's running subscription. */
    private Reply subscriptions(JsonObject user) {
        JsonObject active = activeSubscription(user);
        JsonObject userSubscription = active == null ? null : subscriptionView(active);
        JsonArray others = new JsonArray();
        for (JsonObject s : objects(catalogue().getAsJsonArray("subscriptions"))) {
            if (active == null || !text(s, "id").equals(text(active, "subscription_id"))) others.add(s.deepCopy());
        }
        JsonObject subscriptions = new JsonObject();
        subscriptions.add("userSubscription", userSubscription == null ? JsonNull.INSTANCE : userSubscription);
        subscriptions.add("otherSubscriptions", others);
        JsonObject data = new JsonObject();
        data.add("benefit", catalogue().get("benefit").deepCopy());
        data.add("general", catalogue().get("general").deepCopy());
        data.add("franchise", catalogue().get("franchise").deepCopy());
        data.add("subscriptions", subscriptions);
        return ok(data);
    }

    private JsonObject subscriptionView(JsonObject owned) {
        JsonObject view = new JsonObject();
        view.add("id", owned.get("id"));
        view.add("start_date", owned.get("start_date"));
        view.add("end_date", owned.get("end_date"));
        view.add("purchase_price", owned.get("purchase_price"));
        JsonObject subscription = catalogueSubscription(text(owned, "subscription_id"));
        view.add("subscription", subscription == null ? JsonNull.INSTANCE : subscription.deepCopy());
        return view;
    }

    /** Form id_subscription, card_token, card_token_tourist (tourists), card_type (optional). */
    private Reply purchase(JsonObject user, Request r) {
        String id = r.field("id_subscription");
        if (id == null) throw new Failure(400, "Elegí una suscripción.");
        JsonObject subscription = catalogueSubscription(id);
        if (subscription == null) throw new Failure(404, "La suscripción elegida no existe.");
        String cardToken = r.field("card_token");
        if (cardToken == null) throw new Failure(400, "Faltan los datos de la tarjeta de crédito.");
        boolean tourist = "2".equals(text(user, "user_type_id"));
        String touristToken = r.field("card_token_tourist");
        if (tourist && touristToken == null) throw new Failure(400, "Faltan los datos de la tarjeta para la tarifa turística.");
        if (!flag(user, "is_active")) throw new Failure(403, "Tu cuenta debe estar activa para comprar una suscripción.");
        if (activeSubscription(user) != null) throw new Failure(409, "Ya tenés una suscripción vigente.");

        LocalDateTime start = LocalDateTime.now(ZoneOffset.UTC);
        JsonObject owned = new JsonObject();
        owned.addProperty("id", nextId(list("user_subscriptions"), "id"));
        owned.add("user_id", user.get("id"));
        owned.add("subscription_id", subscription.get("id"));
        owned.addProperty("start_date", format(start));
        owned.addProperty("end_date", format(start.plusDays(subscription.get("duration").getAsLong())));
        owned.addProperty("purchase_price", price(subscription));
        owned.addProperty("card_token", cardToken);
        if (tourist) {
            JsonObject general = catalogue().getAsJsonObject("general");
            owned.addProperty("card_token_tourist", touristToken);
            owned.addProperty("tourist_charge", general.get("vtb_g").getAsDouble() * general.get("gen_tourist_rate").getAsDouble());
        }
        if (r.field("card_type") != null) owned.addProperty("card_type", r.field("card_type"));
        list("user_subscriptions").add(owned);
        return ok(object("userSubscription", subscriptionView(owned)));
    }

    /** Whether a subscription is running and the current, unexpired PIN. */
    private Reply pin(JsonObject user) {
        JsonObject data = new JsonObject();
        data.addProperty("subscription", activeSubscription(user) != null);
        JsonObject current = null;
        String now = now();
        for (JsonObject pin : objects(list("pins"))) {
            if (text(pin, "userId").equals(text(user, "id")) && !flag(pin, "isDeleted") && text(pin, "expiration").compareTo(now) > 0
                    && (current == null || text(pin, "expiration").compareTo(text(current, "expiration")) > 0)) {
                current = pin;
            }
        }
        data.add("pin", current == null ? JsonNull.INSTANCE : current.deepCopy());
        return ok(data);
    }

    /** A new 6-digit PIN replacing the user's others; only with a running subscription. */
    private Reply newPin(JsonObject user) {
        if (activeSubscription(user) == null) throw new Failure(403, "Necesitás una suscripción vigente para generar un PIN.");
        for (JsonObject pin : objects(list("pins"))) {
            if (text(pin, "userId").equals(text(user, "id"))) pin.addProperty("isDeleted", true);
        }
        JsonObject pin = new JsonObject();
        pin.addProperty("id", nextId(list("pins"), "id"));
        pin.add("userId", user.get("id"));
        pin.addProperty("pin", digits(6));
        long minutes = state.getAsJsonObject("config").get("pin_validity_minutes").getAsLong();
        pin.addProperty("expiration", format(LocalDateTime.now(ZoneOffset.UTC).plusMinutes(minutes)));
        pin.addProperty("isDeleted", false);
        list("pins").add(pin);
        JsonObject data = new JsonObject();
        data.addProperty("subscription", true);
        data.add("pin", pin.deepCopy());
        return ok(data);
    }

    // ---------------------------------------------------------------- geonames and files

    /** ?type=country | state&country= | city&country=&state=; zip codes: zipcode&country=&state=&city=<city geonameId> */
    private Reply geonames(Request r) {
        JsonObject geonames = state.getAsJsonObject("geonames");
        String type = r.query.get("type");
        String country = r.query.get("country");
        String province = r.query.get("state");
        JsonArray places;
        if ("country".equals(type)) {
            places = geonames.getAsJsonArray("countries");
        } else if ("state".equals(type)) {
            if (country == null || country.isEmpty()) throw new Failure(400, "Falta el país.");
            places = filter(geonames.getAsJsonArray("provinces"), country, null);
        } else if ("city".equals(type)) {
            if (country == null || country.isEmpty() || province == null || province.isEmpty()) {
                throw new Failure(400, "Faltan el país y la provincia.");
            }
            places = filter(geonames.getAsJsonArray("cities"), country, province);
        } else if ("zipcode".equals(type)) {
            String city = r.query.get("city");
            if (country == null || country.isEmpty() || province == null || province.isEmpty() || city == null || city.isEmpty()) {
                throw new Failure(400, "Faltan el país, la provincia y la localidad.");
            }
            places = new JsonArray();
            for (JsonObject zip : objects(filter(geonames.getAsJsonArray("zip_codes"), country, province))) {
                if (city.equals(text(zip, "cityId"))) places.add(zip);
            }
        } else {
            throw new Failure(400, "El tipo de lugar debe ser country, state, city o zipcode.");
        }
        return ok(object("geonames", places));
    }

    private static JsonArray filter(JsonArray places, String country, String adminCode) {
        JsonArray out = new JsonArray();
        for (JsonObject place : objects(places)) {
            if (country.equalsIgnoreCase(text(place, "countryCode"))
                    && (adminCode == null || adminCode.equals(text(place, "adminCode1")))) {
                out.add(place);
            }
        }
        return out;
    }

    /** Multipart parts file, fileType, dni and optional id; the bytes are kept in state.uploads. */
    private Reply upload(Request r) {
        Request.Part file = r.parts.get("file");
        if (file == null || file.filename == null || file.data.length == 0) throw new Failure(400, "Falta el archivo.");
        String fileType = r.field("fileType");
        if (fileType == null) throw new Failure(400, "Falta el tipo de archivo.");
        String contentType = sniff(file.data, file.contentType);
        String extension = contentType.equals("image/png") ? "png" : contentType.equals("image/jpeg") ? "jpg" : "bin";
        JsonObject uploads = state.getAsJsonObject("uploads");
        String name;
        int n = uploads.size();
        do {
            name = "upload-" + (++n) + "-" + fileType.replaceAll("[^A-Za-z0-9_-]", "") + "." + extension;
        } while (uploads.has(name));
        JsonObject stored = new JsonObject();
        stored.addProperty("content_type", contentType);
        stored.addProperty("data", Base64.getEncoder().encodeToString(file.data));
        stored.addProperty("dni", r.field("dni"));
        stored.addProperty("fileType", fileType);
        stored.addProperty("created_at", now());
        uploads.add(name, stored);
        JsonObject data = new JsonObject();
        data.addProperty("image_url", base + "files/" + name);
        data.addProperty("id", r.field("id") != null ? r.field("id") : name);
        return ok(data);
    }

    private static String sniff(byte[] data, String declared) {
        if (data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') return "image/png";
        if (data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) return "image/jpeg";
        if (declared == null) return "application/octet-stream";
        return declared.equalsIgnoreCase("image/jpg") ? "image/jpeg" : declared;
    }

    private Reply file(String name) {
        JsonElement stored = state.getAsJsonObject("uploads").get(name);
        if (stored == null || !stored.isJsonObject()) throw new Failure(404, "El archivo no existe.");
        byte[] bytes = Base64.getDecoder().decode(text(stored.getAsJsonObject(), "data"));
        return new Reply(200, text(stored.getAsJsonObject(), "content_type"), bytes);
    }

    // ---------------------------------------------------------------- answers

    private static Reply ok(JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", true);
        envelope.add("data", data);
        envelope.addProperty("message", "");
        return json(200, envelope);
    }

    private static Reply error(int status, String message) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", false);
        envelope.add("data", JsonNull.INSTANCE);
        envelope.addProperty("message", message);
        return json(status, envelope);
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- state helpers

    private JsonArray list(String key) {
        return state.getAsJsonArray(key);
    }

    /** First object of the list whose key, read as text, equals the value. */
    private JsonObject find(String listKey, String key, String value) {
        for (JsonObject item : objects(list(listKey))) {
            if (value != null && value.equals(text(item, key))) return item;
        }
        return null;
    }

    /** The user's items of a list (by user_id), newest first when a date key is given. */
    private List<JsonObject> ownedBy(JsonObject user, String listKey, String dateKey) {
        List<JsonObject> owned = new ArrayList<>();
        for (JsonObject item : objects(list(listKey))) {
            if (text(user, "id").equals(text(item, "user_id"))) owned.add(item);
        }
        if (dateKey != null) owned.sort(Comparator.comparing((JsonObject o) -> String.valueOf(text(o, dateKey))).reversed());
        return owned;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array) list.add(element.getAsJsonObject());
        return list;
    }

    private static JsonArray toArray(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) array.add(item.deepCopy());
        return array;
    }

    /** {key: a copy of value}. */
    private static JsonObject object(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value == null ? JsonNull.INSTANCE : value.deepCopy());
        return object;
    }

    /** A member as text (numbers and booleans too), or null when absent or JSON null. */
    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static boolean flag(JsonObject object, String key) {
        return "true".equals(text(object, key));
    }

    private static long maxId(JsonArray array, String key) {
        long max = 0;
        for (JsonObject item : objects(array)) max = Math.max(max, Long.parseLong(text(item, key)));
        return max;
    }

    private static long nextId(JsonArray array, String key) {
        return maxId(array, key) + 1;
    }

    private static int integer(String text, String message) {
        try {
            return (int) Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            throw new Failure(400, message);
        }
    }

    private static JsonObject bodyObject(Request r) {
        JsonElement body = r.json();
        if (!body.isJsonObject()) throw new Failure(400, "Los datos enviados no son válidos.");
        return body.getAsJsonObject();
    }

    private String digits(int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) text.append(random.nextInt(10));
        return text.toString();
    }

    private static String now() {
        return format(LocalDateTime.now(ZoneOffset.UTC));
    }

    private static String format(LocalDateTime date) {
        return date.format(DATE);
    }

    private static LocalDateTime parseDate(String text) {
        try {
            return text == null ? null : LocalDateTime.parse(text, DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** Replaces "${base}" in strings and resolves "now±N[dhm]" dates, through the whole tree. */
    private JsonElement resolve(JsonElement element, LocalDateTime now) {
        if (element.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (String key : element.getAsJsonObject().keySet()) out.add(key, resolve(element.getAsJsonObject().get(key), now));
            return out;
        }
        if (element.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) out.add(resolve(item, now));
            return out;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String text = element.getAsString();
            Matcher relative = RELATIVE_DATE.matcher(text);
            if (relative.matches()) {
                LocalDateTime date = now.withNano(0);
                Matcher offset = OFFSET.matcher(relative.group(1));
                while (offset.find()) {
                    long amount = Long.parseLong(offset.group(1));
                    String unit = offset.group(2);
                    date = unit.equals("d") ? date.plusDays(amount) : unit.equals("h") ? date.plusHours(amount) : date.plusMinutes(amount);
                }
                return new JsonPrimitive(format(date));
            }
            return new JsonPrimitive(text.replace("${base}", base));
        }
        return element.deepCopy();
    }

    @Override
    public String toString() {
        return "StandInServer at " + base;
    }
}
