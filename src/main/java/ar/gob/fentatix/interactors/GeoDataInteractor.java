/*
 * Loads lists of places from the server's geonames settings endpoint: countries, then states of a
 * country, cities of a state and zip codes of a city, each level taking the chosen names above it
 * as query parameters. All four loaders share one Retrofit client and unwrap the GenericResult to
 * its geonames list. They sort that list by name and move a preferred place to the front before
 * passing it on, and forward failures unchanged.
 */
package ar.gob.fentatix.interactors;

import ar.gob.fentatix.contracts.GeoDataContract;
import ar.gob.fentatix.models.GenericPlace;
import ar.gob.fentatix.network.BaseResult;
import ar.gob.fentatix.network.ServiceCatalog;
import ar.gob.fentatix.network.ServiceManager;

import com.google.common.collect.Ordering;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Carga los datos GEO del servidor
 */
public class GeoDataInteractor implements GeoDataContract.Interactor {

    /**
     * The comparator writes this during a sort and sortPlaces reads it right after, so it only has
     * meaning inside a single sortPlaces call.
     */
    private GenericPlace placeToSwap;
    private Retrofit mRetrofit;

    {
        // Built once per interactor in the instance initializer, with false as the builder's
        // second argument, and reused by every loader instead of being rebuilt per request.
        mRetrofit = ServiceManager
                .createServiceBuilder(ServiceCatalog.API_HOST, false)
                .build();
    }

    @Override
    public void loadCountries(final OnServiceListener<List<GenericPlace>> listener) {
        GeoDataService service = mRetrofit.create(GeoDataService.class);
        Call<BaseResult<GenericResult>> request = service.loadCountries();
        ServiceManager.enqueue(request, new OnServiceListener<GenericResult>() {
            @Override
            public void onSuccess(GenericResult result) {
                // Sorting reorders the received list in place, so the listener gets the same list
                // object, already reordered.
                sortPlaces(result.geonames);
                listener.onSuccess(result.geonames);
            }

            @Override
            public void onFailure(Exception e) {
                listener.onFailure(e);
            }
        });
    }

    @Override
    public void loadProvinces(String country, final OnServiceListener<List<GenericPlace>> listener) {
        GeoDataService service = mRetrofit.create(GeoDataService.class);
        Call<BaseResult<GenericResult>> request = service.loadProvinces(country);
        ServiceManager.enqueue(request, new OnServiceListener<GenericResult>() {
            @Override
            public void onSuccess(GenericResult result) {
                // Same sort-then-forward step as loadCountries.
                sortPlaces(result.geonames);
                listener.onSuccess(result.geonames);
            }

            @Override
            public void onFailure(Exception e) {
                listener.onFailure(e);
            }
        });
    }

    @Override
    public void loadCities(String country, String province, final OnServiceListener<List<GenericPlace>> listener) {
        GeoDataService service = mRetrofit.create(GeoDataService.class);
        Call<BaseResult<GenericResult>> request = service.loadCities(country, province);
        ServiceManager.enqueue(request, new OnServiceListener<GenericResult>() {
            @Override
            public void onSuccess(GenericResult result) {
                sortPlaces(result.geonames);
                listener.onSuccess(result.geonames);
            }

            @Override
            public void onFailure(Exception e) {
                listener.onFailure(e);
            }
        });
    }

    @Override
    public void loadZipCode(String country, String province, String locality, final OnServiceListener<List<GenericPlace>> listener) {
        GeoDataService service = mRetrofit.create(GeoDataService.class);
        Call<BaseResult<GenericResult>> request = service.loadZipCode(country, province, locality);
        ServiceManager.enqueue(request, new OnServiceListener<GenericResult>() {
            @Override
            public void onSuccess(GenericResult result) {
                sortPlaces(result.geonames);
                listener.onSuccess(result.geonames);
            }

            @Override
            public void onFailure(Exception e) {
                listener.onFailure(e);
            }
        });
    }

    /**
     * Ordena alfabéticamente y mueve al primer lugar el lugar predeterminado, si aparece
     */
    private void sortPlaces(List<GenericPlace> places) {
        // Cleared first so a place recorded while sorting an earlier list is never swapped into
        // this one; with an empty list it stays null and no swap happens.
        placeToSwap = null;
        // The comparator records a preferred place when it sees it as either argument.
        Collections.sort(places, new Ordering<GenericPlace>() {
            @Override
            public int compare(GenericPlace o1, GenericPlace o2) {
                try {
                    // A null name makes isPreferred throw here, which skips straight to the
                    // fallback below without checking o2 for preference in this comparison.
                    if (isPreferred(o1)) {
                        placeToSwap = o1;
                    }
                    if (isPreferred(o2)) {
                        placeToSwap = o2;
                    }
                    // Plain String.compareTo orders by UTF-16 code units, so uppercase sorts
                    // before lowercase and an accented initial such as Á sorts after Z.
                    return o1.name.compareTo(o2.name);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // Places without a name sort first.
                return o1.name == null ? (o2.name == null ? 0 : -1) : 1;
            }
        });
        // Example: Santa Fe, Buenos Aires, Córdoba sorts to Buenos Aires, Córdoba, Santa Fe. Santa
        // Fe was recorded, so swapping indexes 2 and 0 gives Santa Fe, Córdoba, Buenos Aires, and
        // the former first entry takes the preferred place's old slot. If several preferred names
        // appear, only the one the comparator recorded last is moved.
        if (placeToSwap != null) {
            Collections.swap(places, places.indexOf(placeToSwap), 0);
        }
    }

    /**
     * The place moved to the top of its list; a place without a name throws NullPointerException.
     */
    private static boolean isPreferred(GenericPlace place) {
        // Matching is exact and case-sensitive, so a name that differs in case or spacing is not
        // preferred.
        return place.name.equals("Argentina") || place.name.equals("Santa Fe") || place.name.equals("Rosario");
    }

    interface GeoDataService {
        @GET("settings/geonames?type=country")
        Call<BaseResult<GenericResult>> loadCountries();

        @GET("settings/geonames?type=state")
        Call<BaseResult<GenericResult>> loadProvinces(@Query("country") String country);

        @GET("settings/geonames?type=city")
        Call<BaseResult<GenericResult>> loadCities(@Query("country") String country, @Query("state") String province);

        @GET("settings/geonames?type=zipcode")
        Call<BaseResult<GenericResult>> loadZipCode(@Query("country") String country, @Query("state") String province, @Query("city") String locality);
    }

    /**
     * Only the geonames list is read from each payload; nothing in this file assigns it, so it is
     * filled when the response is deserialized.
     */
    private class GenericResult {
        List<GenericPlace> geonames;
    }
}
