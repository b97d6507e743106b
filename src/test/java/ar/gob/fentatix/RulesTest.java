/*
 * Groups rule checks under the Enclosed runner. WithoutAndroid runs plain date, duration and
 * serialization checks. OnAndroid extends AppTest and checks the validators, place sorting,
 * routing, zip codes and service error messages against the test server. Several OnAndroid tests
 * use outcome to turn a listener-based call into one returned value, which is either the result or
 * an Exception whose message is the error text.
 */
package ar.gob.fentatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import ar.gob.fentatix.contracts.RoutesContract;
import ar.gob.fentatix.interactors.FailuresInteractor;
import ar.gob.fentatix.interactors.GeoDataInteractor;
import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.interactors.RouteMapInteractor;
import ar.gob.fentatix.models.Failure;
import ar.gob.fentatix.models.GenericPlace;
import ar.gob.fentatix.models.MapPoint;
import ar.gob.fentatix.models.Trip;
import ar.gob.fentatix.network.ServiceCatalog;
import ar.gob.fentatix.network.ServiceManager;
import ar.gob.fentatix.network.models.FailuresResult;
import ar.gob.fentatix.network.models.StationsResult;
import ar.gob.fentatix.network.models.google.GMapRouteResult;
import ar.gob.fentatix.presenters.GeoDataPresenter;
import ar.gob.fentatix.presenters.RoutesPresenter;
import ar.gob.fentatix.utils.AppUtils;
import ar.gob.fentatix.views.activities.SimpleActivity;
import ar.gob.fentatix.views.fragments.LoginFragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;

@RunWith(Enclosed.class)
public class RulesTest {

    public static class WithoutAndroid {

        @Test
        public void serverDatesParseFormatAndGiveTripMinutes() {
            // Server dates use year-month-day hour:minute:second in local time. Any other form,
            // such as day/month/year, parses to null, and so does null.
            Date date = AppUtils.parseDate("2025-06-29 16:40:05");
            assertEquals(new GregorianCalendar(2025, Calendar.JUNE, 29, 16, 40, 5).getTime(), date);
            assertNull(AppUtils.parseDate(null));
            assertNull(AppUtils.parseDate("29/06/2025"));
            // A null date formats to an empty string, not to null.
            assertEquals("29/06/2025 16:40", AppUtils.formatDate("dd/MM/yyyy HH:mm", date));
            assertEquals("", AppUtils.formatDate("dd/MM/yyyy HH:mm", null));

            // Durations are in whole minutes, truncated: 12:05:00 to 12:27:59 is 22 min 59 s and
            // gives "22'". A trip without a destination date gives "0'".
            assertEquals("22'", trip("2025-01-13 12:05:00", "2025-01-13 12:27:59").getDurationTrip());
            assertEquals("0'", trip("2025-01-13 12:05:00", null).getDurationTrip());
        }

        @Test
        public void failureReportsAndRouteLegsCanBeSerialized() throws Exception {
            // Both objects contain nested objects, bike and distance. Java serialization throws
            // NotSerializableException unless those nested classes are serializable too, so the
            // test passes simply by not throwing.
            Failure failure = new Gson().fromJson("{\"bike\":{\"id\":\"1187\",\"identifier\":\"MBTB-1187\"}}", Failure.class);
            GMapRouteResult leg = new Gson().fromJson("{\"distance\":{\"text\":\"1,2 km\",\"value\":1200}}", GMapRouteResult.class);
            ObjectOutputStream out = new ObjectOutputStream(new ByteArrayOutputStream());
            out.writeObject(failure);
            out.writeObject(leg);
        }

        /**
         * Sets only the two date strings, the only Trip fields these duration checks depend on.
         */
        private static Trip trip(String origin, String destination) {
            Trip trip = new Trip();
            trip.originDate = origin;
            trip.destDate = destination;
            return trip;
        }
    }

    public static class OnAndroid extends AppTest {

        @Test
        public void fieldValidationFindsTheFirstEmptyOrInvalidField() {
            // validateEditText returns the first field whose text is empty or only whitespace,
            // here blank ahead of the empty field. It returns null when every field has text.
            EditText name = field("Ana");
            EditText blank = field("   ");
            assertSame(blank, AppUtils.validateEditText(name, blank, field("")));
            assertNull(AppUtils.validateEditText(name));

            // validatePin accepts 4 and 6 digits and rejects 3 and 7, returning the first rejected
            // field or null.
            EditText four = field("1234");
            EditText six = field("123456");
            EditText three = field("123");
            EditText seven = field("1234567");
            assertSame(three, AppUtils.validatePin(four, three));
            assertSame(seven, AppUtils.validatePin(four, six, seven));
            assertNull(AppUtils.validatePin(four, six));

            // An address is rejected without an @, and also without a dot after it.
            assertTrue(AppUtils.validateEmail("ana@correo.com"));
            assertFalse(AppUtils.validateEmail("ana@correo"));
            assertFalse(AppUtils.validateEmail("ana.correo.com"));
        }

        @Test
        public void placeListsAreSortedWithThePreferredPlaceSwappedToTheTop() {
            // The view is null because only getSortedPlaces is called.
            GeoDataPresenter presenter = new GeoDataPresenter(null);

            // Names are sorted, then the preferred one swaps places with the first. Buenos Aires,
            // Córdoba, Entre Ríos, Santa Fe becomes Santa Fe, Córdoba, Entre Ríos, Buenos Aires.
            // When the preferred name is absent, the plain sorted order comes back.
            assertArrayEquals(new CharSequence[]{"Santa Fe", "Córdoba", "Entre Ríos", "Buenos Aires"},
                    presenter.getSortedPlaces(places("Córdoba", "Entre Ríos", "Santa Fe", "Buenos Aires"), "Santa Fe"));
            assertArrayEquals(new CharSequence[]{"Chile", "Uruguay"},
                    presenter.getSortedPlaces(places("Uruguay", "Chile"), "Argentina"));
        }

        @Test
        @SuppressWarnings("unchecked")
        public void routesStartAtTheNearestActiveStation() {
            // The stations request is run to its outcome before any route is asked for.
            outcome((OnServiceListener<StationsResult> listener) -> new RouteMapInteractor().loadStations(listener));
            List<List<LatLng>> rides = new ArrayList<>();
            List<String> messages = new ArrayList<>();
            // A dynamic proxy implements the view. It records the driving parts of routes and
            // every message, and returns null for all other calls.
            RoutesContract.View view = (RoutesContract.View) Proxy.newProxyInstance(RoutesContract.View.class.getClassLoader(),
                    new Class<?>[]{RoutesContract.View.class}, (proxy, method, args) -> {
                        if (method.getName().equals("showRoutePart") && "driving".equals(args[1])) rides.add((List<LatLng>) args[0]);
                        if (method.getName().equals("showMessage")) messages.add((String) args[0]);
                        return null;
                    });
            RoutesPresenter presenter = new RoutesPresenter(view);

            // For an origin near stations, the driving part starts at the chosen station's
            // coordinates rather than at the origin, and ends at the destination. The 1e-6 delta
            // allows for double rounding.
            presenter.loadRoute(point(-32.94398, -60.6392), point(-32.94622, -60.63451));
            List<LatLng> ride = AppRunner.waitFor(() -> rides.isEmpty() ? null : rides.get(0));
            assertEquals(-32.94062, ride.get(0).latitude, 1e-6);
            assertEquals(-60.6379, ride.get(0).longitude, 1e-6);
            assertEquals(-32.94622, ride.get(ride.size() - 1).latitude, 1e-6);
            assertEquals(-60.63451, ride.get(ride.size() - 1).longitude, 1e-6);

            // An origin far from every station gets the message without any wait, and no route is
            // drawn.
            presenter.loadRoute(point(-34.6037, -58.3816), point(-32.94622, -60.63451));
            assertEquals(List.of("No se encontraron estaciones cercanas en servicio"), messages);

            // With the driving speed removed from the server config, route building fails and
            // reports "Error al armar la ruta" as the second message.
            server.state().getAsJsonObject("config").getAsJsonObject("speeds_m_per_s").remove("driving");
            presenter.loadRoute(point(-32.94398, -60.6392), point(-32.94622, -60.63451));
            assertEquals("Error al armar la ruta", AppRunner.waitFor(() -> messages.size() == 2 ? messages.get(1) : null));
        }

        @Test
        @SuppressWarnings("unchecked")
        public void zipCodesAreThoseOfTheChosenLocality() {
            // Each pair is the locality id passed to loadZipCode and the name the first returned
            // place must have.
            for (String[] city : new String[][]{{"3838583", "2000"}, {"3433715", "2132"}}) {
                Object zipCodes = outcome((OnServiceListener<List<GenericPlace>> listener) -> new GeoDataInteractor().loadZipCode("AR", "21", city[0], listener));
                assertEquals(city[1], ((List<GenericPlace>) zipCodes).get(0).name);
            }
        }

        @Test
        public void serverErrorsGiveTheServerMessageOrTheGenericError() {
            // A request made without a session yields the server's own message text.
            assertEquals("Iniciá sesión para continuar.", failureFrom(ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST, false).build()));
            // An interceptor returns a 502 with an HTML body, and that gives the generic error. A
            // connection to port 1 on the loopback address gives the same.
            OkHttpClient html = new OkHttpClient.Builder().addInterceptor(chain -> new Response.Builder()
                    .request(chain.request()).protocol(Protocol.HTTP_1_1).code(502).message("Bad Gateway")
                    .body(ResponseBody.create(MediaType.get("text/html"), "<html>Bad gateway</html>")).build()).build();
            assertEquals(ServiceManager.GENERIC_SERVICE_ERROR, failureFrom(ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST, false).client(html).build()));
            assertEquals(ServiceManager.GENERIC_SERVICE_ERROR, failureFrom(ServiceManager.createServiceBuilder("http://127.0.0.1:1/", false).build()));

            Activity activity = open(SimpleActivity.class);
            // showMessage turns the generic error constant into the localized server_error string
            // shown in a snackbar.
            screen(activity, LoginFragment.class).showMessage(ServiceManager.GENERIC_SERVICE_ERROR);
            assertEquals(activity.getString(R.string.server_error), snackbarText(activity));
        }

        /**
         * The fields are built on the application context with no layout, which is enough for the
         * validators, since they read only the text.
         */
        private static EditText field(String text) {
            EditText field = new EditText(RuntimeEnvironment.getApplication());
            field.setText(text);
            return field;
        }

        /**
         * The map is keyed by name, and HashMap order is unspecified, so any order in the result
         * comes from getSortedPlaces.
         */
        private static HashMap<String, GenericPlace> places(String... names) {
            HashMap<String, GenericPlace> places = new HashMap<>();
            for (String name : names) {
                GenericPlace place = new GenericPlace();
                place.name = name;
                places.put(name, place);
            }
            return places;
        }

        private static MapPoint point(double latitude, double longitude) {
            return new MapPoint(new LatLng(latitude, longitude));
        }

        /**
         * Runs loadFailures through ServiceManager.enqueue and returns the error message. A
         * successful outcome would fail the cast to Exception.
         */
        private static String failureFrom(Retrofit retrofit) {
            Object outcome = outcome((OnServiceListener<FailuresResult> listener) -> ServiceManager.enqueue(retrofit.create(FailuresInteractor.FailureReportService.class).loadFailures(), listener));
            return ((Exception) outcome).getMessage();
        }
    }
}
