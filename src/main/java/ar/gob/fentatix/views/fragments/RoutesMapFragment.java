/*
 * Shows bike stations as numbered markers on a Google map and lets the user build a two-point
 * route by tapping the map or a marker, by picking a geocoded address, or from the last known
 * device location. Two presenters feed it. RouteMapPresenter loads stations, bike ways and
 * favorites. RoutesPresenter geocodes addresses and loads routes, which come back as showRoutePart
 * per segment and onRouteComplete at the end. Station redraws go through putStationsInMap, which
 * clears the whole map and puts markers, the last route line and bike ways back. Map listeners are
 * wired only once getMapAsync delivers the map, and mBarsLocked decides whether a station refresh
 * also hides the info bars.
 */
package ar.gob.fentatix.views.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.app.ActivityCompat;

import ar.gob.fentatix.R;
import ar.gob.fentatix.app.AppSettings;
import ar.gob.fentatix.contracts.RouteMapContract;
import ar.gob.fentatix.contracts.RoutesContract;
import ar.gob.fentatix.models.BikeWay;
import ar.gob.fentatix.models.MapPoint;
import ar.gob.fentatix.models.Route;
import ar.gob.fentatix.models.Station;
import ar.gob.fentatix.network.models.BikeWaysResult;
import ar.gob.fentatix.network.models.StationsResult;
import ar.gob.fentatix.presenters.RouteMapPresenter;
import ar.gob.fentatix.presenters.RoutesPresenter;
import ar.gob.fentatix.utils.AppUtils;
import ar.gob.fentatix.utils.GraphicUtils;
import ar.gob.fentatix.views.activities.MainMenuActivity;
import ar.gob.fentatix.widgets.CreateRouteBar;
import ar.gob.fentatix.widgets.InfoWindowBar;
import ar.gob.fentatix.widgets.InfoWindowBottomBar;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoutesMapFragment extends BaseFragment implements RouteMapContract.View,
        CreateRouteBar.RouteBarListener,
        RoutesContract.View {

    /**
     * Request code for every location permission request made here; onRequestPermissionsResult
     * acts only on results carrying it.
     */
    public static final int PERMISSION_CODE_REQUEST = 1234;

    private RouteMapPresenter mRouteMapPresenter;

    private RoutesPresenter mRoutesPresenter;

    /**
     * Child map fragment found by id in the inflated layout; it is marked retained in
     * onViewCreated.
     */
    private SupportMapFragment mapFragment;

    /**
     * Top info bar with the tapped station's details and its favorite toggle.
     */
    private InfoWindowBar mInfoMap;

    /**
     * Bottom info bar with distance, walking or bicycling buttons for a route to the station, and
     * the route's distance and duration.
     */
    private InfoWindowBottomBar mInfoMapBottom;

    private View mView;

    private CreateRouteBar mRouteBar;

    /**
     * Null until onMapReady delivers the map; several drawing methods check it before use.
     */
    private GoogleMap mGoogleMap;

    /**
     * Last stations result, kept so markers can be redrawn without reloading, for example after a
     * favorite change or an origin/destination swap.
     */
    private StationsResult mStationResult;

    /**
     * Every line drawn for the current route, one per segment, so that all of them are removed
     * with it.
     */
    private List<Polyline> mPolylines = new ArrayList<>();

    /**
     * Options of the last segment added by showRoutePart; after clearing the map, putStationsInMap
     * re-adds a line from it. deleteRouteToStation sets it back to null.
     */
    private PolylineOptions mPolylineOptions;

    /**
     * Last known device location, or null when none is available; used for station distances and
     * as the origin of routes to a station.
     */
    private Location mLocation;

    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * When true, the next updateStations keeps open info bars visible. updateStations resets it to
     * false at its end, so each lock covers only one refresh.
     */
    private boolean mBarsLocked;

    /**
     * Geocoding suggestions keyed by their address text and refilled on each search. A repeated
     * address keeps only the last point put for it.
     */
    private HashMap<String, MapPoint> mMapPoints = new HashMap<>();

    /**
     * 1 makes markers show available bikes on a blue circle; any other value shows getAnchor() on
     * a light blue circle. Taken from the activity's getIndicatorType() when stations are redrawn.
     */
    int mInfoMapType = 1;

    /**
     * Route from the last onRouteComplete; this is what the route bar's favorite toggle saves.
     */
    private Route mCurrentRoute;

    /**
     * Markers keyed by station id as a string, so goToStation can find the marker of a given
     * station.
     */
    private HashMap<String, Marker> mMarkers = new HashMap<>();

    /**
     * Stores the type in the arguments under "type"; putStationsInMap compares it with
     * R.id.navigation_heart to show only favorite stations.
     */
    public static RoutesMapFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);

        RoutesMapFragment fragment = new RoutesMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Before the first inflation the child map fragment is not found, so the layout is
        // inflated. Later, when the retained view still holds the map fragment, the same view is
        // returned without inflating it again.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mMap);
        if (mView == null || mapFragment == null)
            mView = inflater.inflate(R.layout.fragment_routes_map, container, false);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.title_bikes_map));

        mInfoMap = view.findViewById(R.id.infoWindowBar);
        mInfoMapBottom = view.findViewById(R.id.infoWindowBottomBar);
        mRouteBar = view.findViewById(R.id.createRouteBar);

        mInfoMap.setFavStationListener(new InfoWindowBar.OnFavoriteSelected() {
            @Override
            public void onFavoriteSelected(Station s) {
                // The id is sent as a string, the same form onFavoriteSuccess receives and parses
                // back.
                mRouteMapPresenter.setStationFavorite(s.id + "", s.favorite);
            }
        });

        mInfoMapBottom.setMediumToStationListener(new InfoWindowBottomBar.OnMediumToStationSelected() {
            @Override
            public void onBicyclingSelected(Station s) {
                // A known device location is the route's origin; without it the button does
                // nothing.
                if (mLocation == null) return;
                LatLng location = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                LatLng center = new LatLng(s.getLatitude(), s.getLongitude());
                mRoutesPresenter.loadRouteToStation(location, center, "bicycling");
            }

            @Override
            public void onWalkingSelected(Station s) {
                if (mLocation == null) return;
                LatLng location = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                LatLng center = new LatLng(s.getLatitude(), s.getLongitude());
                mRoutesPresenter.loadRouteToStation(location, center, "walking");
            }
        });

        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mMap);
        mapFragment.setRetainInstance(true);

        mRouteBar.setCreateRouteListener(new CreateRouteBar.CreateRouteListener() {
            @Override
            public void onMyLocationSelected(View view) {
                // Returns silently when neither fine nor coarse location permission is granted.
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mFusedLocationClient.getLastLocation()
                        .addOnSuccessListener(new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {

                                mLocation = location;
                                // Got last known location. In some rare situations this can be null.
                                if (location != null) {
                                    // The point is still reverse geocoded in setLocationsRouteBar
                                    // before it appears in the route bar.
                                    MapPoint point = new MapPoint(location);
                                    addLocationToRoute(point.toLatLng());
                                } else {
                                    showMessage(getString(R.string.location_not_found));
                                }
                            }
                        });
            }

            @Override
            public void onFieldTextChange(final View view) {
                final AppCompatAutoCompleteTextView autoCompleteTV = (AppCompatAutoCompleteTextView) view;
                String address = autoCompleteTV.getText().toString();
                // Searches only after more than four characters: "Av. " (4) does nothing, while
                // "Av. C" (5) sends a query.
                if (address.length() > 4) {
                    mRoutesPresenter.findLocationFromAddress(getContext(), address, new RoutesPresenter.OnRequestListener<List<MapPoint>>() {
                        @Override
                        public void onResult(List<MapPoint> points) {
                            // Cleared first so the suggestions and the lookup map match only the
                            // latest result.
                            mMapPoints.clear();
                            for (MapPoint p : points)
                                mMapPoints.put(p.address, p);
                            mRouteBar.setAdapterToField(autoCompleteTV, mMapPoints.keySet().toArray(new String[mMapPoints.size()]));
                            autoCompleteTV.showDropDown();
                        }
                    });
                }
            }

            @Override
            public void onItemSelected(String value) {
                // Null when the chosen text is not among the last results, for example if a newer
                // search replaced them.
                MapPoint point = mMapPoints.get(value);
                if (point == null)
                    showMessage(getString(R.string.address_not_found));
                else
                    addLocationToRoute(point.toLatLng());
            }

            @Override
            public void onLocationSwipe() {
                // Swapping origin and destination redraws the stations and reloads the route only
                // when both points are set. The stations are redrawn only once they have loaded.
                if (mStationResult != null)
                    putStationsInMap(mStationResult.stations);
                // With two points set, the route is requested again, now in the swapped order.
                if (mRouteBar.mPoints.size() == 2)
                    mRoutesPresenter.loadRoute(mRouteBar.mPoints.get(0), mRouteBar.mPoints.get(1));
            }

            @Override
            public void onFavorite(boolean selected) {
                // Adds only when a route exists and the toggle is selected; every other case,
                // including deselecting, goes to removeRouteFav.
                if (mCurrentRoute != null && selected) {
                    mRoutesPresenter.addRouteFav(mCurrentRoute);
                    return;
                }
                mRoutesPresenter.removeRouteFav(mCurrentRoute);
            }
        });

        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mGoogleMap = googleMap;
                mGoogleMap.setMapType(AppSettings.getMapType());

                // initMapSettings turns on the my-location layer, so it runs only with permission.
                // Otherwise permissions are requested and the answer arrives in
                // onRequestPermissionsResult, which runs the same setup.
                if (AppUtils.checkLocationPermissions(getContext())) {
                    initMapSettings();

                    mFusedLocationClient.getLastLocation()
                            .addOnSuccessListener(new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    // Got last known location. In some rare situations this can be null.
                                    mLocation = location;
                                }
                            });
                } else {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_CODE_REQUEST);
                }

                FloatingActionButton fabCenterUser = mView.findViewById(R.id.mFabMyLocation);
                fabCenterUser.setScaleType(ImageView.ScaleType.CENTER);
                // The button only centers the camera on the cached location; it does not fetch a
                // new one.
                mView.findViewById(R.id.mFabMyLocation).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtils.checkLocationPermissions(getContext())) {
                            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_CODE_REQUEST);
                            return;
                        }
                        if (mLocation != null)
                            centerCamera(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()));
                    }
                });

                // Map taps build a route only while the activity's selected item is 0. The tap
                // drops a plain marker and becomes the next route point.
                mGoogleMap.setOnMapClickListener(latLng -> {

                    RouteMapContract.ContextView context = (RouteMapContract.ContextView) getActivity();
                    if (context == null || context.getItemSelected() != 0)
                        return;

                    // This marker has no tag, so tapping it later outside item 0 returns false and
                    // falls to the map's default handling.
                    googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(latLng.latitude, latLng.longitude)));
                    addLocationToRoute(latLng);
                });
                // In item 0 a marker tap adds the marker's position to the route when the route
                // bar is shown. Otherwise a tap while the info bar is open only closes both bars.
                // A tap on a station marker centers on it and opens its info.
                mGoogleMap.setOnMarkerClickListener(marker -> {

                    RouteMapContract.ContextView context = (RouteMapContract.ContextView) getActivity();
                    if (context != null && context.getItemSelected() == 0) {
                        if (mRouteBar.isShown())
                            addLocationToRoute(marker.getPosition());
                        return true;
                    }

                    if (mInfoMap.isShown()) {
                        mInfoMap.hideView();
                        mInfoMapBottom.hideView();
                        return true;
                    }

                    Station station = (Station) marker.getTag();
                    centerCamera(marker.getPosition());
                    if (station == null)
                        return false;

                    mInfoMap.setInfo(station);
                    mInfoMapBottom.setMediumToStationButton(station);
                    mInfoMap.showView();

                    // Any route drawn toward a previously selected station is removed before the
                    // new station's info appears.
                    deleteRouteToStation();
                    // Stays 0 when permission is missing, the location is unknown, or distanceTo
                    // throws.
                    float distanceInMeters = 0;
                    if (AppUtils.checkLocationPermissions(getContext())) {
                        try {
                            if (mLocation != null) {
                                distanceInMeters = mLocation.distanceTo(station.getLocation());
                            }
                        } catch (IllegalArgumentException ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_CODE_REQUEST);
                    }
                    mInfoMapBottom.setDistanceInfo(distanceInMeters);
                    mInfoMapBottom.showView();
                    return true;
                });
                // Any camera movement, including the centering just started by a tap, hides both
                // info bars.
                mGoogleMap.setOnCameraMoveStartedListener(reason -> {
                    if (mInfoMap.isShown()) {
                        mInfoMap.hideView();
                        mInfoMapBottom.hideView();
                    }
                });
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity must implement RouteMapContract.ContextView, otherwise this cast throws
        // ClassCastException.
        RouteMapContract.ContextView rootActivity = (RouteMapContract.ContextView) getActivity();

        // Presenters are created here, before onViewCreated registers the listeners that call
        // them.
        mRouteMapPresenter = new RouteMapPresenter(rootActivity, this);
        mRoutesPresenter = new RoutesPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Locked so the first station refresh after resuming keeps any info bars that are open.
        mBarsLocked = true;
        mRouteMapPresenter.resume();
        // The map type may have changed in Preferences while this map stayed open behind it.
        if (mGoogleMap != null)
            mGoogleMap.setMapType(AppSettings.getMapType());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen closes the loader, route bar and info bars before the presenter
        // pauses.
        hideLoaderView();
        hideRouteBar();
        if (mInfoMap.isShown()) {
            mInfoMap.hideView();
            mInfoMapBottom.hideView();
        }
        mRouteMapPresenter.pause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both presenters are detached so later callbacks no longer reach this fragment.
        mRouteMapPresenter.detachView();
        mRoutesPresenter.detachView();
    }

    private void addLocationToRoute(LatLng latLng) {

        // A third point starts a new route: with two points already set, the fields are cleared
        // and stations redrawn, and the new point becomes the first point.
        if (mRouteBar.mPoints.size() == 2) {
            mRouteBar.clearFields();
            mBarsLocked = true;
            updateStations();
        }
        // The point joins the route bar only after its address lookup answers.
        setLocationsRouteBar(new MapPoint(latLng));
    }

    /**
     * Redraws from the cached stations when present, otherwise asks the presenter to load them;
     * the load answers through onStationsSuccess, which calls this method again with the cache
     * filled.
     */
    public void updateStations() {

        if (mStationResult != null) {
            RouteMapContract.ContextView rootActivity = (RouteMapContract.ContextView) getActivity();
            if (rootActivity != null)
                mInfoMapType = rootActivity.getIndicatorType();
            putStationsInMap(mStationResult.stations);
            // A redraw from the cache keeps the bars, since the lock is set before the hide checks
            // below.
            mBarsLocked = true;
        } else {
            mRouteMapPresenter.loadStations();
        }

        // Bars are hidden only when the lock was not set, either by the caller or by the cached
        // redraw above.
        if (!mBarsLocked && mInfoMapBottom != null && mInfoMapBottom.isShown())
            mInfoMapBottom.hideView();
        if (!mBarsLocked && mInfoMap != null && mInfoMap.isShown())
            mInfoMap.hideView();
        mBarsLocked = false;
    }

    private void setLocationsRouteBar(final MapPoint point) {
        // Reverse geocodes the point, stores the address on it and adds it to the route bar. When
        // that makes the second point, the route between both points is loaded.
        mRoutesPresenter.findAddressFromPoint(getContext(), point.toLatLng(), new RoutesPresenter.OnRequestListener<String>() {
            @Override
            public void onResult(String address) {

                point.address = address;
                mRouteBar.addLocation(point);
                if (mRouteBar.mPoints.size() == 2)
                    mRoutesPresenter.loadRoute(mRouteBar.mPoints.get(0), mRouteBar.mPoints.get(1));
            }
        });
    }

    private void putStationsInMap(List<Station> stations) {
        if (mGoogleMap != null) {
            // clear() removes every marker and polyline, including a route drawn earlier; the
            // route is redrawn from mPolylineOptions, and bike ways are reloaded, because nothing
            // else puts them back. The removed lines are dropped from mPolylines with them, so
            // the list holds only lines still on the map instead of growing on every refresh.
            mGoogleMap.clear();
            mPolylines.clear();
            if (mPolylineOptions != null)
                mPolylines.add(mGoogleMap.addPolyline(mPolylineOptions));
            if (AppSettings.isBikeLines())
                mRouteMapPresenter.loadBikeWays();

            // True when the fragment was created with R.id.navigation_heart as its type; a missing
            // argument counts as 0.
            boolean isFav = (getArguments() != null ? getArguments().getInt("type", 0) : 0) == R.id.navigation_heart;

            for (Station station : stations) {
                if (isFav) {
                    if (station.favorite)
                        setMarker(station, new LatLng(station.getLatitude(), station.getLongitude()));
                } else {
                    setMarker(station, new LatLng(station.getLatitude(), station.getLongitude()));
                }
            }
        }
    }

    private void setMarker(Station station, LatLng latLng) {
        String description = station.getName() + ": " + station.description;
        // With type 1 and a station holding 7 available bikes, the marker reads "7" on a blue
        // circle.
        final int visibleNumber = mInfoMapType == 1 ? station.getAvailableBikes() : station.getAnchor();
        final int backgroundResource;

        // Any status other than exactly "active", including null, gives a gray marker whatever the
        // indicator type.
        if (!"active".equals(station.status)) {
            backgroundResource = R.drawable.circle_gray;
        } else {
            if (mInfoMapType == 1) {
                backgroundResource = R.drawable.circle_blue;
            } else {
                backgroundResource = R.drawable.circle_light_blue;
            }
        }

        // The number is drawn onto the circle bitmap, which becomes the marker icon.
        Bitmap bm = GraphicUtils.getBitmap(getContext(), backgroundResource);
        GraphicUtils.drawText(getContext(), String.valueOf(visibleNumber), bm);

        MarkerOptions options =
                new MarkerOptions()
                        .position(latLng)
                        .title(description)
                        .icon(BitmapDescriptorFactory.fromBitmap(bm));
        if (mGoogleMap != null) {
            Marker marker = mGoogleMap.addMarker(options);
            // The tag lets click handlers recover the Station from the marker.
            marker.setTag(station);
            // Redrawing a station replaces its earlier entry, since the key is its id.
            mMarkers.put(station.id + "", marker);
        }
    }

    @Override
    public void refreshMap() {
        // Always reloads from the presenter, unlike updateStations, which reuses the cache.
        mRouteMapPresenter.loadStations();
    }

    @Override
    public void onBikeWaysLoaded(BikeWaysResult result) {
        // Each bike way is one straight line from origin to destination. These lines are not kept
        // in mPolylines, so deleteRouteToStation leaves them, while the map clear in
        // putStationsInMap removes them until they are reloaded.
        for (BikeWay bikeWay : result.getBikeWays()) {
            mGoogleMap.addPolyline(new PolylineOptions()
                    .add(bikeWay.getOriginLatLng(), bikeWay.getDestinationLatLng())
                    .width(8)
                    .color(getResources().getColor(R.color.bikeWay))
                    .visible(true));
        }
    }

    @Override
    public void onStationsSuccess(StationsResult result) {
        // Cached before redrawing so later redraws need no reload.
        mStationResult = result;
        updateStations();
    }

    @Override
    public void goToStation(Station station) {
        // Looks up the marker with the same string key setMarker uses; nothing happens when the
        // station has no marker yet.
        Marker marker = mMarkers.get(String.valueOf(station.id));
        if (mGoogleMap != null && marker != null) {

            mInfoMap.setInfo(station);
            mInfoMapBottom.setMediumToStationButton(station);
            mInfoMap.showView();

            float distanceInMeters = 0;
            // Without permission only the top bar is shown; the request is made and the distance,
            // bottom bar and camera move are skipped.
            if (!AppUtils.checkLocationPermissions(getContext())) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_CODE_REQUEST);
                return;
            }
            if (mLocation != null)
                distanceInMeters = mLocation.distanceTo(station.getLocation());

            mInfoMapBottom.setDistanceInfo(distanceInMeters);
            mInfoMapBottom.showView();
            centerCamera(new LatLng(station.getLatitude(), station.getLongitude()));
        }
    }

    @Override
    public void onFavoriteSuccess(String id, boolean fav) {
        // Long.valueOf throws NumberFormatException for a non-numeric id. The first cached station
        // with this id gets the new favorite flag, then markers are redrawn with the bars locked
        // open.
        long stationId = Long.valueOf(id);
        for (Station station : mStationResult.stations) {
            if (station.id == stationId) {
                station.favorite = fav;
                break;
            }
        }
        mBarsLocked = true;
        updateStations();
    }

    private void centerCamera(LatLng position) {
        // Zoom level comes from an integer resource; the camera animates only once the map exists.
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(position, getResources().getInteger(R.integer.map_camera_zoom_x2));
        if (mGoogleMap != null)
            mGoogleMap.animateCamera(center);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_CODE_REQUEST: {
                // Acts only if permission was granted; the map settings and cached location are
                // set up as in onMapReady.
                if (AppUtils.checkLocationPermissions(getContext())) {
                    initMapSettings();
                    mFusedLocationClient.getLastLocation()
                            .addOnSuccessListener(location -> mLocation = location);
                }
                break;
            }
        }
    }

    /**
     * Shows the my-location dot but hides the map's own location button, since the floating button
     * centers the camera. Needs mGoogleMap set first.
     */
    public void initMapSettings() {
        //noinspection MissingPermission
        mGoogleMap.setMyLocationEnabled(true);
        mGoogleMap.getUiSettings().setCompassEnabled(true);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        mGoogleMap.setBuildingsEnabled(true);
    }

    @Override
    public void showRouteBar() {
        // Does nothing when the bar is missing or already shown; showing or hiding it also removes
        // a drawn route.
        if (mRouteBar == null || mRouteBar.isShown())
            return;
        mRouteBar.showView();
        deleteRouteToStation();
    }

    @Override
    public void hideRouteBar() {
        if (mRouteBar == null || !mRouteBar.isShown())
            return;
        mRouteBar.hideView();
        deleteRouteToStation();
    }

    @Override
    public void setModeToStation(String mode) {
        // Switching walking/bicycling removes the route drawn in the other mode.
        mInfoMapBottom.setButtonSelected(mode);
        deleteRouteToStation();
    }

    /**
     * Removes only route segments; markers and bike way lines stay. Setting the options to null
     * keeps putStationsInMap from redrawing the removed route.
     */
    public void deleteRouteToStation() {
        if (!mPolylines.isEmpty()) {
            for (Polyline polyline : mPolylines)
                polyline.remove();
            mPolylines.clear();
            mPolylineOptions = null;
        }
    }

    @Override
    public void showRoutePart(List<LatLng> segment, String mode) {
        // Any mode other than "walking" is drawn in the bicycling color.
        int color = mode.equals("walking") ? R.color.routeWalking : R.color.routeBicycling;
        mPolylineOptions = new PolylineOptions()
                .width(20.0F)
                .color(getResources().getColor(color))
                .add(segment.toArray(new LatLng[segment.size()]));

        // Each segment becomes its own line, appended to mPolylines so the whole route can be
        // removed later.
        mPolylines.add(mGoogleMap.addPolyline(mPolylineOptions));
    }

    @Override
    public void onRouteComplete(Route route) {
        mCurrentRoute = route;
        // Shows the route's distance and duration in minutes in the bottom bar.
        mInfoMapBottom.setETAInfo(route.distance, route.getDurationInMin());
        mInfoMapBottom.showView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MainMenuActivity.MAP_REQUEST_CODE is the only result handled; the result can carry a saved route to
        // rebuild in the route bar, a station to focus, or both.
        if (resultCode == Activity.RESULT_OK && requestCode == MainMenuActivity.MAP_REQUEST_CODE) {
            // A saved route goes straight into the route bar with its stored points, without
            // reverse geocoding, and its favorite toggle starts selected.
            if (data.hasExtra("route")) {
                Route route = (Route) data.getSerializableExtra("route");

                mRouteBar.clearFields();
                mRouteBar.showView();
                mRouteBar.addLocation(route.mapPointFrom);
                mRouteBar.addLocation(route.mapPointTo);
                mRouteBar.mFavRoute.setSelected(true);
                mRoutesPresenter.loadRoute(route.mapPointFrom, route.mapPointTo);
                mBarsLocked = true;
            }
            // A returned station is focused through goToStation, and the route bar is then hidden.
            if (data.hasExtra("station")) {
                Station station = (Station) data.getSerializableExtra("station");
                goToStation(station);
                mBarsLocked = true;
                hideRouteBar();
            }
        }
    }
}
