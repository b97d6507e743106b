/*
 * Robolectric tests drive the main menu's map screen, its search list, its route bar and the
 * drawer screens through the GoogleMap that the map fragment holds. They assert on that map's
 * markers, polylines and camera target, and on the text the activity shows. Most tests open the
 * activity, fetch the map with map(), and wait until the ten station markers from the fake server
 * are present before they interact. The tests share state through AppSettings and the fake
 * server's JSON, and set up either one before opening the activity. Location comes from granting
 * the permissions and setting a last known GPS fix, and reverse geocoding is replaced by the
 * StreetGeocoder shadow wherever a test configures it.
 */
package ar.gob.fentatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import ar.gob.fentatix.app.AppSettings;
import ar.gob.fentatix.models.Route;
import ar.gob.fentatix.models.Station;
import ar.gob.fentatix.views.activities.MainMenuActivity;
import ar.gob.fentatix.views.fragments.FavoriteStationsFragment;
import ar.gob.fentatix.views.fragments.PreferencesFragment;
import ar.gob.fentatix.views.fragments.RoutesMapFragment;
import ar.gob.fentatix.views.fragments.SearchFragment;
import ar.gob.fentatix.widgets.CreateRouteBar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class MapTest extends AppTest {

    /**
     * Position the tests expect for the picked station, both as the camera target and as the last
     * point of a bike route to it. It is compared with exact LatLng equality, so it must match the
     * server's coordinates digit for digit.
     */
    private static final LatLng PRINGLES = new LatLng(-32.94622, -60.64322);

    @Test
    public void mapShowsStationsBikeLanesAndTheTappedStation() {
        AppSettings.setBikeLines(true);
        MainMenuActivity main = openMain();
        GoogleMap map = map(main);
        // bikeLanes counts distinct point lists, so the condition holds once the ten stations and
        // three different lanes are drawn, even if a lane's polyline appears twice.
        AppRunner.waitFor(() -> map.getMarkers().size() == 10 && bikeLanes(map) == 3);
        // Before any tab change the markers show bikes.
        assertFalse(markersShowAnchors(main));
        // The location asked for when the map opens is used once the user allows it.
        grantLocation();
        setLocation(-32.9507, -60.6405);
        // Robolectric shows no permission dialog, so the fragment's result callback is called
        // directly with a grant, which makes it read the fix set just above.
        screen(main, RoutesMapFragment.class).onRequestPermissionsResult(RoutesMapFragment.PERMISSION_CODE_REQUEST,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The condition is already true, so this call serves only for the pending work that
        // waitFor lets run.
        AppRunner.waitFor(() -> true);

        // No map is rendered to tap, so the marker-click listener the fragment registered is
        // invoked with the station's marker.
        map.getOnMarkerClickListener().onMarkerClick(marker(map, "Plaza Pringles"));
        String shown = waitForText(main, "Córdoba 1500");
        assertTrue(shown, shown.contains("Plaza Pringles\n  Activa\n  Córdoba 1500\n  11\n  Bicicletas\n  4\n  Anclajes\n"));
        // The 558 m is the straight-line distance from the fix: 0.00448° of latitude (about 498 m)
        // and 0.00272° of longitude (about 254 m at this latitude) give roughly 558 m.
        assertTrue(shown, shown.contains("558 m\n  En bici\n  Caminando\n"));

        // The third tab switches the markers to showing anchors, while all ten stay on the map.
        tab(main, 2);
        assertTrue(AppRunner.describe(main).endsWith("Favoritas\n  Anclajes\n"));
        assertTrue(markersShowAnchors(main));
        assertEquals(10, map.getMarkers().size());
    }

    @Test
    public void withoutStationsTheMapShowsTheServerMessageAndTheRouteBarStillSwaps() {
        // A string in place of the stations list makes the app's parsing fail, and the snackbar
        // then shows the generic format error.
        server.state().add("stations", new JsonPrimitive("fuera de servicio"));
        MainMenuActivity main = openMain();
        assertEquals("Los datos enviados no tienen el formato esperado.", snackbarText(main));

        tab(main, 0);
        ((TextView) main.findViewById(R.id.startRoute)).setText("Mitre 400");
        // Swapping moves the typed start text into the end field, even though no stations were
        // loaded.
        click(main, R.id.swapLocations);
        assertEquals("Mitre 400", ((TextView) main.findViewById(R.id.endRoute)).getText().toString());
    }

    @Test
    public void favouriteStationIsKeptListedAndShownOnTheMap() {
        grantLocation();
        signIn(CITIZEN_ID, CITIZEN_PIN);
        MainMenuActivity main = openMain();
        GoogleMap all = map(main);
        AppRunner.waitFor(() -> all.getMarkers().size() == 10);
        all.getOnMarkerClickListener().onMarkerClick(marker(all, "Plaza Pringles"));
        waitForText(main, "Agregar a favoritos");
        click(main, R.id.favoriteImage);
        // Favourites are stored as station id strings, and "3" is the id of the tapped station in
        // the server data.
        assertEquals(Collections.singletonList("3"), AppSettings.getFavStations());

        tab(main, 1);
        // The map is fetched again after the tab change, and the favourites tab must show only the
        // one starred station.
        GoogleMap favourites = map(main);
        AppRunner.waitFor(() -> favourites.getMarkers().size() == 1);
        assertEquals("Plaza Pringles", ((Station) favourites.getMarkers().get(0).getTag()).name);

        // Selecting the drawer item starts the favourites list activity, and follow returns that
        // started activity.
        Activity list = drawer(main, R.id.navFavoriteStations);
        screen(list, FavoriteStationsFragment.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        AppRunner.waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        assertTrue(list.isFinishing());
        // Robolectric does not return results by itself, so the list's result code and intent are
        // handed to the main activity.
        shadowOf(main).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        assertTrue(waitForText(main, "Quitar de favoritos").contains("Plaza Pringles"));
        // Picking the favourite centres the camera exactly on the station.
        assertEquals(PRINGLES, favourites.getCameraPosition().target);
    }

    @Test
    public void favouritesListSaysWhenThereAreNone() {
        signIn(CITIZEN_ID, CITIZEN_PIN);
        MainMenuActivity main = openMain();
        screen(main, RoutesMapFragment.class);

        waitForText(drawer(main, R.id.navFavoriteStations), "No tenés estaciones favoritas");
    }

    @Test
    public void searchFiltersStationsAndTheMapCentresOnThePickedOne() {
        grantLocation();
        MainMenuActivity main = openMain();
        GoogleMap map = map(main);
        AppRunner.waitFor(() -> map.getMarkers().size() == 10);

        SearchView search = openSearch(main);
        RecyclerView rows = main.findViewById(R.id.stationsList);
        assertEquals(10, names(rows).size());
        // The upper-case query still finds the station, so matching ignores case.
        search.setQuery("PRING", false);
        // names() binds every adapter position itself, so it sees the whole filtered list. Each
        // entry is the name followed by the description.
        assertEquals(Collections.singletonList("Plaza Pringles Esquina Paraguay"), names(rows));
        // Clicking needs a row that has been laid out, so the test waits for one before clicking.
        AppRunner.waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();

        screen(main, RoutesMapFragment.class);
        assertEquals(PRINGLES, map.getCameraPosition().target);
        assertEquals("Plaza Pringles", ((TextView) main.findViewById(R.id.nameTextView)).getText().toString());
    }

    @Test
    public void searchListsNearestStationsFirstAndMatchesDescriptions() {
        grantLocation();
        // With this fix the nearest station comes first in the unfiltered list.
        setLocation(-32.9451, -60.66332);
        MainMenuActivity main = openMain();
        GoogleMap map = map(main);
        AppRunner.waitFor(() -> map.getMarkers().size() == 10);

        SearchView search = openSearch(main);
        RecyclerView rows = main.findViewById(R.id.stationsList);
        assertTrue(names(rows).get(0).startsWith("Terminal de Ómnibus"));
        // The lower-case query matches four stations, which stay ordered nearest first.
        search.setQuery("plaza", false);
        List<String> plazas = names(rows);
        assertEquals(4, plazas.size());
        assertTrue(plazas.get(0).startsWith("Plaza San Martín"));
        assertTrue(plazas.get(3).startsWith("Plaza 25 de Mayo"));

        // The query matches only the description part of the entry, so descriptions are searched
        // as well as names.
        search.setQuery("obras", false);
        assertEquals(Collections.singletonList("Mitre y San Lorenzo Fuera de servicio por obras"), names(rows));
    }

    @Test
    public void bikeRouteFromMyLocationToATappedStationIsDrawn() {
        grantLocation();
        setLocation(-32.9507, -60.6405);
        MainMenuActivity main = openMain();
        GoogleMap map = map(main);
        AppRunner.waitFor(() -> map.getMarkers().size() == 10);

        map.getOnMarkerClickListener().onMarkerClick(marker(map, "Plaza Pringles"));
        waitForText(main, "En bici");
        // The bike option asks for a route from the current fix to the selected station.
        click(main, R.id.bikeToStationLayout);

        // waitFor hands back the first non-null value, here the first polyline once any has been
        // drawn.
        Polyline route = AppRunner.waitFor(() -> map.getPolylines().isEmpty() ? null : map.getPolylines().get(0));
        assertEquals(new LatLng(-32.9507, -60.6405), route.getPoints().get(0));
        assertEquals(PRINGLES, route.getPoints().get(route.getPoints().size() - 1));
        assertEquals(main.getColor(R.color.routeBicycling), route.getColor());
        assertTrue(main.findViewById(R.id.bikeToStationLayout).isSelected());
    }

    @Test
    @Config(shadows = StreetGeocoder.class)
    public void routeFromATypedAddressToAMapPointGoesThroughStations() {
        MainMenuActivity main = openMain();
        GoogleMap map = map(main);
        AppRunner.waitFor(() -> map.getMarkers().size() == 10);
        tab(main, 0);

        AutoCompleteTextView start = main.findViewById(R.id.startRoute);
        // The field needs focus so that its completion popup can show.
        start.requestFocus();
        start.setText("Córdoba 1500");
        EditorInfo keyboard = new EditorInfo();
        // An input connection is built as a soft keyboard would build one, and the field's own IME
        // action (imeOptions masked with IME_MASK_ACTION) is performed, which starts the address
        // lookup that fills the suggestions.
        start.onCreateInputConnection(keyboard).performEditorAction(keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);
        AppRunner.waitFor(start::isPopupShowing);
        start.setListSelection(0);
        start.performCompletion();
        // Once a suggestion is chosen, the field shows the StreetGeocoder label for the point.
        AppRunner.waitFor(() -> start.getText().toString().startsWith("Calle "));
        map.getOnMapClickListener().onMapClick(new LatLng(-32.9619, -60.652));

        // Three legs are drawn: a walk to a station, a ride between stations and a walk to the
        // destination.
        AppRunner.waitFor(() -> map.getPolylines().size() == 3);
        assertTrue(waitForText(main, " min").contains("2.0 km\n  5 min\n"));
        List<Polyline> legs = map.getPolylines();
        assertEquals(main.getColor(R.color.routeWalking), legs.get(0).getColor());
        assertEquals(main.getColor(R.color.routeBicycling), legs.get(1).getColor());
        assertEquals(main.getColor(R.color.routeWalking), legs.get(2).getColor());

        // Leaving the map takes every leg of the route off it.
        AppRunner.controller(main).pause().resume();
        assertEquals(0, map.getPolylines().size());
    }

    @Test
    @Config(shadows = StreetGeocoder.class)
    public void starSavesThePlannedRouteAndTheFavouritesListReopensIt() {
        signIn(CITIZEN_ID, CITIZEN_PIN);
        MainMenuActivity main = openMain();
        GoogleMap map = map(main);
        AppRunner.waitFor(() -> map.getMarkers().size() == 10);
        tab(main, 0);
        // Planning the route from two map clicks keeps it free of typed addresses, and both end
        // points are known exactly for the checks below.
        planRoute(main, map, new LatLng(-32.9451, -60.6638), new LatLng(-32.9619, -60.652));

        click(main, R.id.favRoute);

        List<Route> saved = AppSettings.getRoutes().routes;
        assertEquals(1, saved.size());
        // A 1e-6 tolerance is used because the stored coordinates are doubles.
        assertEquals(-32.9451, saved.get(0).mapPointFrom.latitude, 1e-6);
        assertEquals(-60.652, saved.get(0).mapPointTo.longitude, 1e-6);

        tab(main, 2);
        Activity list = drawer(main, R.id.navRoutes);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        AppRunner.waitFor(() -> rows.getChildCount() == 1);
        // Tapping the saved route finishes the list, and its result is forwarded the same way as
        // for favourite stations.
        rows.getChildAt(0).performClick();
        assertTrue(list.isFinishing());
        shadowOf(main).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        AppRunner.waitFor(() -> main.findViewById(R.id.createRouteBar).isShown());
        assertEquals(saved.get(0).mapPointFrom.address, ((TextView) main.findViewById(R.id.startRoute)).getText().toString());
        // The star is already selected, because the reopened route matches a stored one.
        assertTrue(main.findViewById(R.id.favRoute).isSelected());

        // The route stays whole past the map's 10-second refresh.
        long refreshed = System.currentTimeMillis() + 10500;
        // This waits in real time until after the refresh and until no loader is showing, so a
        // refresh that redraws the route would be caught.
        AppRunner.waitFor(() -> System.currentTimeMillis() > refreshed && main.findViewById(R.id.loaderView) == null);
        assertEquals(3, map.getPolylines().size());
    }

    @Test
    @Config(shadows = StreetGeocoder.class)
    public void routesStartAtTheNearestActiveStationAndNeedOneNearby() {
        MainMenuActivity main = openMain();
        GoogleMap map = map(main);
        AppRunner.waitFor(() -> map.getMarkers().size() == 10);
        tab(main, 0);

        planRoute(main, map, new LatLng(-32.94398, -60.6392), new LatLng(-32.9619, -60.652));
        List<LatLng> walk = map.getPolylines().get(0).getPoints();
        // The last point of the first walking leg is the station where the ride starts, which the
        // test expects to be chosen for this start point.
        assertEquals(new LatLng(-32.94062, -60.6379), walk.get(walk.size() - 1));

        map.getOnMapClickListener().onMapClick(new LatLng(-34.60, -58.38));
        TextView start = main.findViewById(R.id.startRoute);
        // The shadow formats with %.4f, so -34.60 becomes "-34.6000", and the start field is known
        // to hold the first far point.
        AppRunner.waitFor(() -> start.getText().toString().startsWith("Calle -34.6000"));
        map.getOnMapClickListener().onMapClick(new LatLng(-34.61, -58.39));
        // Two more far clicks come in quickly, and no station in service lies near any of these
        // points.
        map.getOnMapClickListener().onMapClick(new LatLng(-34.62, -58.40));
        assertEquals("No se encontraron estaciones cercanas en servicio", snackbarText(main));

        // A point whose address arrives after two others starts a new route, in the fields and the points alike.
        CreateRouteBar bar = main.findViewById(R.id.createRouteBar);
        // The bar's point list is read directly and must fall back to the one point whose address
        // arrived last.
        AppRunner.waitFor(() -> bar.mPoints.size() == 1 && main.findViewById(R.id.loaderView) == null);
        assertEquals(bar.mPoints.get(0).address, start.getText().toString());
        assertEquals("", ((TextView) main.findViewById(R.id.endRoute)).getText().toString());
    }

    @Test
    public void preferencesSetSatelliteMapBikeLanesAndTimer() {
        MainMenuActivity main = openMain();
        GoogleMap map = map(main);
        // The activity is paused while preferences change, and resuming it further down makes the
        // map apply them.
        AppRunner.controller(main).pause();
        Activity preferences = drawer(main, R.id.navPreferences);
        screen(preferences, PreferencesFragment.class);

        click(preferences, R.id.typeMapToggleButton);
        click(preferences, R.id.bikeLanesToggleButton);
        NumberPicker timer = preferences.findViewById(R.id.timeSetter);
        // The timer starts at 5.
        assertEquals(5, timer.getValue());
        // NumberPicker.setValue does not notify listeners, so the internal setter is called with
        // notify true to save the value the way a user change does.
        ReflectionHelpers.callInstanceMethod(timer, "setValueInternal",
                ClassParameter.from(int.class, 12), ClassParameter.from(boolean.class, true));
        assertEquals(12, AppSettings.getStartTimer());

        AppRunner.controller(main).resume();
        AppRunner.waitFor(() -> map.getMarkers().size() == 10 && bikeLanes(map) == 3);
        // 2 is GoogleMap.MAP_TYPE_SATELLITE.
        assertEquals(2, map.getMapType());
    }

    /**
     * Reverse geocoding under Robolectric answers with a street label made from the point.
     */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        /**
         * Whatever maxResults asks for, a single address is returned. Locale.US keeps the decimal
         * point, so (-34.60, -58.38) becomes "Calle -34.6000 -58.3800".
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, String.format(Locale.US, "Calle %.4f %.4f", latitude, longitude));
            address.setLocality("Rosario");
            return Collections.singletonList(address);
        }
    }

    private static void planRoute(MainMenuActivity main, GoogleMap map, LatLng from, LatLng to) {
        TextView start = main.findViewById(R.id.startRoute);
        map.getOnMapClickListener().onMapClick(from);
        // Waiting for the start field to fill before the second click makes the second point the
        // route's end.
        AppRunner.waitFor(() -> start.getText().length() > 0);
        map.getOnMapClickListener().onMapClick(to);
        // The star appears only once a full route is drawn, so both conditions are awaited
        // together.
        AppRunner.waitFor(() -> map.getPolylines().size() == 3 && main.findViewById(R.id.favRoute).isShown());
    }

    private MainMenuActivity openMain() {
        return open(MainMenuActivity.class);
    }

    private static int bikeLanes(GoogleMap map) {
        // List equality compares points element by element, so polylines with the same points
        // count once. Every polyline on the map is counted.
        Set<List<LatLng>> lanes = new HashSet<>();
        for (Polyline line : map.getPolylines()) lanes.add(line.getPoints());
        return lanes.size();
    }

    private static GoogleMap map(MainMenuActivity main) {
        RoutesMapFragment fragment = screen(main, RoutesMapFragment.class);
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.mMap)).getMapAsync(map::set);
        return map.get();
    }

    private static Activity drawer(MainMenuActivity main, int item) {
        NavigationView drawer = main.findViewById(R.id.navigationView);
        // The navigation handler is called directly with the menu item, as a drawer tap would call
        // it.
        main.onNavigationItemSelected(drawer.getMenu().findItem(item));
        return AppRunner.follow(main);
    }

    private static Marker marker(GoogleMap map, String name) {
        for (Marker marker : map.getMarkers())
            if (marker.getTag() != null && name.equals(((Station) marker.getTag()).name)) return marker;
        throw new AssertionError("No marker for " + name);
    }

    /**
     * Whether the station markers show free anchors rather than bikes (the icon text is not readable).
     */
    private static boolean markersShowAnchors(MainMenuActivity main) {
        return (int) ReflectionHelpers.getField(screen(main, RoutesMapFragment.class), "mInfoMapType") == 2;
    }

    private static void tab(MainMenuActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.navigationBar)).getChildAt(index).performClick();
        AppRunner.waitFor(() -> true);
    }

    private static SearchView openSearch(MainMenuActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Expanding the search action opens the search fragment, and screen() then waits for it.
        toolbar.getMenu().findItem(R.id.actionSearch).expandActionView();
        screen(main, SearchFragment.class);
        return (SearchView) toolbar.getMenu().findItem(R.id.actionSearch).getActionView();
    }

    private static List<String> names(RecyclerView rows) {
        // The adapter is set asynchronously, so the test waits for it.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = AppRunner.waitFor(rows::getAdapter);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh view holder of type 0 is created and bound for each position, which works
            // regardless of what is laid out.
            RecyclerView.ViewHolder row = adapter.createViewHolder(rows, 0);
            adapter.bindViewHolder(row, i);
            names.add(((TextView) row.itemView.findViewById(R.id.nameTextView)).getText().toString());
        }
        return names;
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static void setLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        Context context = RuntimeEnvironment.getApplication();
        // Only the GPS provider's last known fix is set.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }
}
