/*
 * Loads bike ways and stations from the API host, saves each server result through AppSettings,
 * and forwards it to the caller's listener. Bike ways are also answered from the AppSettings
 * cache. Stations get the stored favorites applied before delivery, and the favorites list comes
 * from filtering a full station load. Favorite changes touch only AppSettings and are confirmed at
 * once. Two Gson deserializers turn latitude/longitude objects into MapPoint and
 * Station.LocationStation values.
 */
package ar.gob.fentatix.interactors;

import ar.gob.fentatix.app.AppSettings;
import ar.gob.fentatix.contracts.RouteMapContract;
import ar.gob.fentatix.contracts.SearchStationsContract;
import ar.gob.fentatix.models.MapPoint;
import ar.gob.fentatix.models.Station;
import ar.gob.fentatix.network.BaseResult;
import ar.gob.fentatix.network.ServiceCatalog;
import ar.gob.fentatix.network.ServiceManager;
import ar.gob.fentatix.network.models.BikeWaysResult;
import ar.gob.fentatix.network.models.StationsResult;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public class RouteMapInteractor implements RouteMapContract.Interactor,
        SearchStationsContract.Interactor {

    public interface RouteMapService {
        @GET(ServiceCatalog.BIKEWAYS)
        Call<BaseResult<BikeWaysResult>> loadBikeways();
        @GET(ServiceCatalog.STATIONS)
        Call<BaseResult<StationsResult>> loadStations();
    }

    @Override
    public void loadBikeWays(final OnServiceListener<BikeWaysResult> listener) {
        Call<BaseResult<BikeWaysResult>> call = ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST,false).build()
                .create(RouteMapService.class).loadBikeways();

        // The wrapping listener stores the fresh result in AppSettings before passing it on, so
        // the cache read below serves the next load; failures pass through unchanged.
        ServiceManager.enqueue(call, new OnServiceListener<BikeWaysResult>() {
            @Override
            public void onSuccess(BikeWaysResult response) {
                AppSettings.setBikeWaysResult(response);

                listener.onSuccess(response);
            }

            @Override
            public void onFailure(Exception e) {
                listener.onFailure(e);
            }
        });

        // Deliver the cached bike ways right away while the request is running
        BikeWaysResult bikeWaysResult = AppSettings.getBikeWays();

        // When the request completes after this point, the listener gets onSuccess twice: first
        // with the cached data, then with the server result. Nothing is sent from the cache when
        // its bikeways list is null.
        if(bikeWaysResult.bikeways!=null){
            listener.onSuccess(bikeWaysResult);
        }
    }

    @Override
    public void loadStations(final OnServiceListener<StationsResult> listener) {
        Call<BaseResult<StationsResult>> call = ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST, false).build()
                .create(RouteMapService.class).loadStations();

        ServiceManager.enqueue(call, new OnServiceListener<StationsResult>() {
            @Override
            public void onSuccess(StationsResult response) {
                // An exception while saving, applying favorites or inside the listener's own
                // onSuccess is reported as a generic "Error" failure.
                try {
                    AppSettings.setStations(response);

                    // Favorites come from local storage, not from the server response, and are
                    // applied only after the response has been saved.
                    response.setFavorites(AppSettings.getFavStations());

                    listener.onSuccess(response);
                }catch (Exception e){
                    e.printStackTrace();
                    listener.onFailure(new Exception("Error"));
                }
            }

            @Override
            public void onFailure(Exception e) {
                listener.onFailure(e);
            }
        });
    }

    @Override
    public void loadFavStations(final OnServiceListener<StationsResult> listener) {
        // Reuses loadStations, so the stored favorites are already applied, then keeps only
        // stations whose favorite flag is set.
        loadStations(new OnServiceListener<StationsResult>() {
            @Override
            public void onSuccess(StationsResult response) {
                List<Station> favs = new ArrayList<>();

                for(Station station : response.stations){
                    if(station.favorite){
                        favs.add(station);
                    }
                }

                // The filtered list replaces the response's stations in place; with no favorites
                // the listener gets an empty list.
                response.stations = favs;

                listener.onSuccess(response);
            }

            @Override
            public void onFailure(Exception e) {
                listener.onFailure(e);
            }
        });
    }

    @Override
    public void addFavStation(String idStation, boolean fav, OnServiceListener<Object> listener) {
        // Purely local: the flag picks add or remove in AppSettings, and the listener succeeds at
        // once with null without any request.
        if(fav){
            AppSettings.addStationFav(idStation);
        }else{
            AppSettings.removeStationFav(idStation);
        }
        listener.onSuccess(null);
    }

    public class MapPointDeserializer implements JsonDeserializer<MapPoint> {
        @Override
        public MapPoint deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();

            JsonElement jlatitude = jsonObject.get("latitude");
            JsonElement jlongitude = jsonObject.get("longitude");
            // The JSON name key supplies the point's address.
            JsonElement jaddress = jsonObject.get("name");

            MapPoint mapPoint = new MapPoint();

            // Fields are assigned in order, so a NumberFormatException on latitude leaves both
            // coordinates at their defaults while the address is already set; the point is still
            // returned.
            try{
                mapPoint.address = jaddress.getAsString();
                mapPoint.latitude = jlatitude.getAsDouble();
                mapPoint.longitude = jlongitude.getAsDouble();
            }catch (NumberFormatException e){
                e.printStackTrace();
            }

            return mapPoint;
        }
    }

    public class LocationDeserializer implements JsonDeserializer<Station.LocationStation> {
        @Override
        public Station.LocationStation deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();

            JsonElement jlatitude = jsonObject.get("latitude");
            JsonElement jlongitude = jsonObject.get("longitude");

            Station.LocationStation location = new Station.LocationStation();

            // A value that fails to parse as a double leaves that field and any later one at their
            // defaults, and the location is still returned.
            try{
                location.latitude = jlatitude.getAsDouble();
                location.longitude = jlongitude.getAsDouble();
            }catch (NumberFormatException e){
                e.printStackTrace();
            }

            return location;
        }
    }
}
