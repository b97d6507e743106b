/*
 * Plans and draws routes on a map. loadRoute() picks the active stations nearest to the origin and
 * the destination and requests three legs in sequence: a walk to the first station, a "driving"
 * leg between stations, and a walk from the last station. It draws each leg as it arrives and
 * finally hands over a Route with summed distance and duration. Other methods request a single leg
 * to a station, add or remove favourite routes, and convert between addresses and coordinates. The
 * station search uses whatever list AppSettings holds at call time.
 */
package ar.gob.fentatix.presenters;

import android.content.Context;

import ar.gob.fentatix.app.AppSettings;
import ar.gob.fentatix.contracts.RoutesContract;
import ar.gob.fentatix.interactors.MapsInteractor;
import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.interactors.RoutesInteractor;
import ar.gob.fentatix.models.MapPoint;
import ar.gob.fentatix.models.Route;
import ar.gob.fentatix.models.Station;
import ar.gob.fentatix.network.models.google.GMapRouteResult;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RoutesPresenter extends BasePresenter<RoutesContract.View> implements RoutesContract.Presenter {

    /**
     * Shared by the route and leg requests; the favourite and address-lookup methods create their
     * own interactor per call.
     */
    private RoutesInteractor mRoutesInteractor;

    public RoutesPresenter(RoutesContract.View view) {
        super(view);
        mRoutesInteractor = new RoutesInteractor();
    }

    @Override
    public void loadRoute(final MapPoint originPoint, final MapPoint destPoint) {
        List<Station> stations = AppSettings.getStations().stations;

        Station originStation = null;
        Station destStation = null;

        // These start values act as a cap. Location.distanceTo returns metres, so a station more
        // than 100000 m (100 km) away is never picked. If no station is closer, both stay null and
        // the else branch runs.
        float originDistance = 100000f;
        float destDistance = 100000f;

        // Origin and destination are matched in the same pass but independently, so one station
        // can win both, for example when origin and destination lie close together.
        for (Station station : stations) {
            if (!station.isActive()) continue;

            float originStationDistance = station.getLocation().distanceTo(originPoint.toLocation());
            if (originStationDistance < originDistance) {
                originStation = station;
                originDistance = originStationDistance;
            }

            float destStationDistance = station.getLocation().distanceTo(destPoint.toLocation());
            if (destStationDistance < destDistance) {
                destStation = station;
                destDistance = destStationDistance;
            }
        }

        if ((originStation != null) && (destStation != null)) {

            // The station positions are copied into final LatLng values so the nested callbacks
            // can reuse them for the later legs.
            final LatLng originStationLatLng = new LatLng(originStation.getLocation().getLatitude(), originStation.getLocation().getLongitude());
            final LatLng destStationLatLng = new LatLng(destStation.getLocation().getLatitude(), destStation.getLocation().getLongitude());

            getView().showLoaderView();

            final Route route = new Route();
            // Collects the three leg results in order so that distance and duration can be summed
            // once the last leg arrives. Each request has its own list, so legs from an earlier
            // request are not summed in.
            final List<GMapRouteResult> gMapResults = new ArrayList<>();

            // The legs are chained: each request is sent only from the previous leg's onSuccess.
            // That keeps gMapResults in leg order, and any failure stops the chain with the loader
            // hidden and the error shown.
            mRoutesInteractor.loadRoute(originPoint.toLatLng(), originStationLatLng, "walking", new OnServiceListener<GMapRouteResult>() {
                @Override
                public void onSuccess(GMapRouteResult userToOriginStationSteps) {
                    gMapResults.add(userToOriginStationSteps);

                    if (isDetached()) return;

                    getView().showRoutePart(parseResult(userToOriginStationSteps.steps), "walking");

                    // The route's start address and point come from the first leg's reported start
                    // rather than from originPoint.
                    route.from = userToOriginStationSteps.start_address;
                    route.mapPointFrom = new MapPoint();
                    route.mapPointFrom.address = userToOriginStationSteps.start_address;
                    route.mapPointFrom.latitude = userToOriginStationSteps.start_location.lat;
                    route.mapPointFrom.longitude = userToOriginStationSteps.start_location.lng;

                    mRoutesInteractor.loadRoute(originStationLatLng, destStationLatLng, "driving", new OnServiceListener<GMapRouteResult>() {
                        @Override
                        public void onSuccess(GMapRouteResult originStationToDestStationSteps) {
                            gMapResults.add(originStationToDestStationSteps);

                            if (isDetached()) return;

                            getView().showRoutePart(parseResult(originStationToDestStationSteps.steps), "driving");

                            mRoutesInteractor.loadRoute(destStationLatLng, destPoint.toLatLng(), "walking", new OnServiceListener<GMapRouteResult>() {
                                @Override
                                public void onSuccess(GMapRouteResult destStationToDestSteps) {
                                    gMapResults.add(destStationToDestSteps);

                                    if (isDetached()) return;

                                    getView().showRoutePart(parseResult(destStationToDestSteps.steps), "walking");

                                    // The end address and point likewise come from the last leg's
                                    // reported end rather than from destPoint.
                                    route.to = destStationToDestSteps.end_address;
                                    route.mapPointTo = new MapPoint();
                                    route.mapPointTo.address = destStationToDestSteps.end_address;
                                    route.mapPointTo.latitude = destStationToDestSteps.end_location.lat;
                                    route.mapPointTo.longitude = destStationToDestSteps.end_location.lng;

                                    // All three legs are in the list by now, so the totals cover
                                    // the whole trip before the view receives the route.
                                    calculateRouteValues(gMapResults, route);

                                    getView().onRouteComplete(route);

                                    getView().hideLoaderView();
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    if (isDetached()) return;

                                    getView().hideLoaderView();
                                    getView().showMessage(e.getMessage());
                                }
                            });
                        }

                        @Override
                        public void onFailure(Exception e) {
                            if (isDetached()) return;

                            getView().hideLoaderView();
                            getView().showMessage(e.getMessage());
                        }
                    });
                }

                @Override
                public void onFailure(Exception e) {
                    if (isDetached()) return;

                    getView().hideLoaderView();
                    getView().showMessage(e.getMessage());
                }
            });
        } else {
            // No active station is within the cap, so no request is made and the user gets a
            // message instead.
            getView().showMessage("No se encontraron estaciones cercanas en servicio");
            getView().hideLoaderView();
        }
    }

    @Override
    public void loadRouteToStation(final LatLng originPoint, LatLng stationPoint, final String travelMode) {
        getView().showLoaderView();
        // Requests a single leg in a travel mode chosen by the caller, and tells the view the mode
        // before the leg is drawn. A failure only hides the loader and shows no message.
        mRoutesInteractor.loadRoute(originPoint, stationPoint, travelMode, new OnServiceListener<GMapRouteResult>() {
            @Override
            public void onSuccess(final GMapRouteResult routeResult) {
                if (isDetached()) return;

                getView().setModeToStation(travelMode);
                getView().showRoutePart(RoutesPresenter.parseResult(routeResult.steps), travelMode);
                getView().hideLoaderView();
            }

            @Override
            public void onFailure(Exception e) {
                if (isDetached()) return;

                getView().hideLoaderView();
            }
        });
    }

    /**
     * Flattens steps into a list of points with two per step, start then end. For example, 3 steps
     * give 6 points and an empty list gives none.
     */
    private static List<LatLng> parseResult(List<GMapRouteResult.Step> steps) {
        List<LatLng> routePoints = new ArrayList<>();
        for (GMapRouteResult.Step step : steps) {
            routePoints.add(new LatLng(step.start_location.lat, step.start_location.lng));
            routePoints.add(new LatLng(step.end_location.lat, step.end_location.lng));
        }

        return routePoints;
    }

    /**
     * Adds each leg's distance.value and duration.value onto what the route already holds. Legs of
     * 300, 2500 and 200 add 3000 to distance.
     */
    private void calculateRouteValues(List<GMapRouteResult> results, Route route) {
        for (GMapRouteResult gMapRouteResult : results) {
            route.distance += gMapRouteResult.distance.value;
            route.duration += gMapRouteResult.duration.value;
        }
    }

    @Override
    public void addRouteFav(Route route) {
        // Success needs no view update; only a failure is reported, as a message.
        new RoutesInteractor().addRouteFav(route, new OnServiceListener<Object>() {
            @Override
            public void onSuccess(Object response) {
                if (isDetached()) return;
            }

            @Override
            public void onFailure(Exception e) {
                if (isDetached()) return;
                getView().showMessage(e.getMessage());
            }
        });
    }

    @Override
    public void removeRouteFav(Route route) {
        new RoutesInteractor().removeRouteFav(route, new OnServiceListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (isDetached()) return;
            }

            @Override
            public void onFailure(Exception e) {
                if (isDetached()) return;
                getView().showMessage(e.getMessage());
            }
        });
    }

    @Override
    public void findLocationFromAddress(Context context, String address, final OnRequestListener<List<MapPoint>> listener) {
        // No loader is shown. The matches go to the listener, while a failure goes to the view as
        // a message and the listener is not called.
        new RoutesInteractor().findLocationFromAddress(context, address, new OnServiceListener<List<MapPoint>>() {
            @Override
            public void onSuccess(List<MapPoint> mapPoints) {
                if (isDetached()) return;
                listener.onResult(mapPoints);
            }

            @Override
            public void onFailure(Exception e) {
                if (isDetached()) return;
                getView().showMessage(e.getMessage());
            }
        });
    }

    @Override
    public void findAddressFromPoint(Context context, LatLng latLng, final OnRequestListener<String> listener) {
        getView().showLoaderView();
        // The lookup runs with the view's activity and shows the loader until either callback
        // hides it.
        new MapsInteractor().getAddressFromPoint(getView().getActivity(), latLng, new OnServiceListener<String>() {
            @Override
            public void onSuccess(String address) {
                if (isDetached()) return;

                getView().hideLoaderView();
                listener.onResult(address);
            }

            @Override
            public void onFailure(Exception e) {
                if (isDetached()) return;

                getView().hideLoaderView();
                getView().showMessage(e.getMessage());
            }
        });
    }

    /**
     * Callback through which the address lookups return their result to the caller instead of to
     * the view.
     */
    public interface OnRequestListener<T> {
        void onResult(T t);
    }
}
