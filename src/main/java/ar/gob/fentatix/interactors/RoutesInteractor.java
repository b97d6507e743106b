/*
 * Supplies route screens with four kinds of data. It gets geocoded addresses and walking, driving
 * or cycling directions from Google web APIs, keeps saved routes in AppSettings, and loads trips
 * from the API host. The Google calls use their own Gson-based Retrofit clients and map the JSON
 * through the small G* classes below. Their failures reach the listener as exceptions with Spanish
 * messages for the user. Favorite-route methods are synchronous and answer the listener
 * immediately.
 */
package ar.gob.fentatix.interactors;

import android.content.Context;
import android.util.Log;

import ar.gob.fentatix.app.AppSettings;
import ar.gob.fentatix.contracts.RoutesContract;
import ar.gob.fentatix.contracts.RoutesListContract;
import ar.gob.fentatix.contracts.TripsListContract;
import ar.gob.fentatix.models.MapPoint;
import ar.gob.fentatix.models.Route;
import ar.gob.fentatix.network.BaseResult;
import ar.gob.fentatix.network.ServiceCatalog;
import ar.gob.fentatix.network.ServiceManager;
import ar.gob.fentatix.network.models.RoutesResult;
import ar.gob.fentatix.network.models.TripsResult;
import ar.gob.fentatix.network.models.google.GMapRouteResult;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class RoutesInteractor implements RoutesContract.Interactor, RoutesListContract.Interactor,
        TripsListContract.Interactor {

    /**
     * Values sent as the mode query parameter of the directions request.
     */
    public static final String MODE_WALKING = "walking";
    public static final String MODE_DRIVING = "driving";
    public static final String MODE_BICYCLING = "bicycling";

    /**
     * The Google geocode and directions endpoints share this interface with the API host's route
     * and trip endpoints; each call site builds Retrofit with the matching base URL.
     */
    interface RoutesService{
        @GET("json")
        Call<GLocationsResult> getLocationFromAddress(@Query("address") String address);

        @GET("json?sensor=false&key=YOUR_API_KEY")
        Call<GResult> loadRoute(@Query("origin") String origin, @Query("destination") String destination,@Query("mode") String mode);

        @GET(ServiceCatalog.ME_ROUTES)
        Call<BaseResult<RoutesResult>>loadRoutes();

        @GET(ServiceCatalog.ME_ROUTES)
        Call<BaseResult<RoutesResult>>loadRoutes(@Query("from") String from,@Query("to") String to);

        @GET(ServiceCatalog.ME_TRIPS)
        Call<BaseResult<TripsResult>>loadTrips();

        @GET(ServiceCatalog.ME_TRIPS)
        Call<BaseResult<TripsResult>>loadTrips(@Query("from") String from, @Query("to") String to);
    }

    @Override
    public void findLocationFromAddress(final Context context, final String address, final OnServiceListener<List<MapPoint>> listener) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServiceCatalog.GOOGLE_API_GEOCODE)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // The address gets a fixed city and country suffix appended, which narrows the geocoding
        // to that area.
        Call<GLocationsResult> call = retrofit.create(RoutesService.class).getLocationFromAddress(address + "+Rosario,+Argentina");

        call.enqueue(new Callback<GLocationsResult>() {
            @Override
            public void onResponse(Call<GLocationsResult> call, Response<GLocationsResult> response) {
                try {
                    List<MapPoint> results = new ArrayList<>();

                    // Each geocode result becomes a MapPoint at its location carrying the
                    // formatted address. Zero results yield an empty list, while a missing body or
                    // geometry throws a NullPointerException, handled below.
                    for (GLocationAddress gLocationAddress : response.body().results) {
                        MapPoint mapPoint = new MapPoint(
                                new LatLng(
                                        gLocationAddress.geometry.location.lat,
                                        gLocationAddress.geometry.location.lng
                                )
                        );

                        mapPoint.address = gLocationAddress.formatted_address;

                        results.add(mapPoint);
                    }

                    listener.onSuccess(results);
                }catch (NullPointerException e){
                    e.printStackTrace();
                    listener.onFailure(new Exception("No se puede mostrar la dirección solicitada"));
                }
            }

            @Override
            public void onFailure(Call<GLocationsResult> call, Throwable t) {
                // Transport failures keep the original Throwable as the cause.
                listener.onFailure(new Exception("No se encontró ningún lugar con esa dirección",t));
            }
        });
    }

    @Override
    public void loadRoute(final LatLng origin, LatLng destination, String mode, final OnServiceListener<GMapRouteResult> listener) {
        // Coordinates are sent as "lat,lng" text; for example, latitude -32.95 and longitude
        // -60.65 give "-32.95,-60.65".
        String strOrigin = origin.latitude + "," + origin.longitude;
        String strDestination = destination.latitude + "," + destination.longitude;

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServiceCatalog.GOOGLE_API_DIRECTIONS)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Call<GResult> call = retrofit.create(RoutesService.class).loadRoute(strOrigin,strDestination,mode);

        // Log the request URL without the API key
        Log.d("url",call.request().url().newBuilder().removeAllQueryParameters("key").build().toString());

        call.enqueue(new Callback<GResult>() {
            @Override
            public void onResponse(Call<GResult> call, Response<GResult> response) {
                try {
                    // Only the first leg of the first route is returned; an empty routes or legs
                    // list, or a null body, ends in the generic route error.
                    GMapRouteResult route = response.body().routes.get(0).legs.get(0);

                    listener.onSuccess(route);
                }catch (NullPointerException | IndexOutOfBoundsException e){
                    e.printStackTrace();
                    listener.onFailure(new Exception("Error al armar la ruta"));
                }
            }

            @Override
            public void onFailure(Call<GResult> call, Throwable t) {
                listener.onFailure(new Exception("Error al armar la ruta",t));
            }
        });
    }


    /**
     * These classes mirror the Google JSON for Gson; field names equal the JSON keys, so renaming
     * a field breaks parsing.
     */
    class GResult implements Serializable{
        List<GRoutesResult>routes;
    }

    class GRoutesResult implements Serializable{
        List<GMapRouteResult> legs;
    }

    class GLocationsResult implements Serializable{
        List<GLocationAddress> results;
    }

    /**
     * One geocode result: its formatted address and its geometry.location coordinates.
     */
    class GLocationAddress{
        String formatted_address;
        GBounds geometry;
    }

    class GBounds{
        GPoint location;
    }

    public class GPoint implements Serializable{
        public double lat;
        public double lng;
    }

    /**
     * Stored only in AppSettings; the listener succeeds right away with null.
     */
    @Override
    public void addRouteFav(Route route,OnServiceListener<Object>listener) {
        AppSettings.addRoute(route);
        listener.onSuccess(null);
    }

    @Override
    public void removeRouteFav(Route route,OnServiceListener<Object> listener) {
        // Removal is likewise local and synchronous.
        AppSettings.removeRouteFav(route);
        listener.onSuccess(null);
    }

    @Override
    public void loadMyRoutes(final OnServiceListener<RoutesResult> listener) {
        // Saved routes are served from AppSettings synchronously, with no network request.
        listener.onSuccess(AppSettings.getRoutes());
    }

    @Override
    public void loadTrips(final OnServiceListener<TripsResult> listener) {
        // Trips are fetched from the API host, and the caller's listener is handed unchanged to
        // ServiceManager.enqueue.
        Call<BaseResult<TripsResult>> call = ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST,true).build()
                .create(RoutesService.class).loadTrips();

        ServiceManager.enqueue(call, listener);
    }
}
