/*
 * Loads nested place lists, each request taking the ids chosen at the levels above: countries,
 * then provinces of a country, cities of a province, and zip codes of a city. All four loads share
 * one GeoDataInteractor and follow the same steps: show the loader, then on reply check for
 * detachment, hide the loader and forward the result. Only the country list is kept, so
 * findCountry can map a name back to its place. getSortedPlaces orders a map's keys for a picker
 * dialog, with the current choice first.
 */
package ar.gob.fentatix.presenters;

import ar.gob.fentatix.contracts.GeoDataContract;
import ar.gob.fentatix.interactors.GeoDataInteractor;
import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.models.GenericPlace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Presenter used to handle geoData.
 */
public class GeoDataPresenter extends BasePresenter<GeoDataContract.View> implements GeoDataContract.Presenter {
    
    /**
     * Set only by a successful loadCountries. Until then it is null, and findCountry would throw
     * NullPointerException.
     */
    private List<GenericPlace> mCountriesList;
    /**
     * A single interactor serves every load, whereas the other presenters create a new one per
     * call.
     */
    private GeoDataInteractor mGeoDataInteractor = new GeoDataInteractor();
    
    public GeoDataPresenter(GeoDataContract.View view) {
        super(view);
    }
    
    @Override
    public void loadCountries() {
        getView().showLoaderView();
        mGeoDataInteractor.loadCountries(new OnServiceListener<List<GenericPlace>>() {
            @Override
            public void onSuccess(List<GenericPlace> result) {
                if (isDetached()) return;
                getView().hideLoaderView();
                mCountriesList = result;
                getView().onCountriesLoaded(result);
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
    public void loadProvinces(String countryId) {
        
        getView().showLoaderView();
        mGeoDataInteractor.loadProvinces(countryId, new OnServiceListener<List<GenericPlace>>() {
            @Override
            public void onSuccess(List<GenericPlace> result) {
                if (isDetached()) return;
                getView().hideLoaderView();
                getView().onProvincesLoaded(result);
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
    public void loadCities(String countryId, String provinceId) {
        // Unlike the other loads, this one returns quietly when called after detachment instead of
        // letting getView throw.
        if (isDetached()) return;
        getView().showLoaderView();
        mGeoDataInteractor.loadCities(countryId, provinceId,
                new OnServiceListener<List<GenericPlace>>() {
                    @Override
                    public void onSuccess(List<GenericPlace> result) {
                        if (isDetached()) return;
                        getView().hideLoaderView();
                        getView().onCitiesLoaded(result);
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
    public void loadZipCode(String countryId, String provinceId, String cityId) {
        getView().showLoaderView();
        mGeoDataInteractor.loadZipCode(countryId, provinceId, cityId,
                new OnServiceListener<List<GenericPlace>>() {
                    @Override
                    public void onSuccess(List<GenericPlace> result) {
                        if (isDetached()) return;
                        getView().hideLoaderView();
                        getView().onZipCodeLoaded(result);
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
     * Sorts the map's keys in natural String order, moves place to index 0 by a swap and returns
     * an array. Example: with keys Salta, Jujuy and Chaco, and place Salta, the sort gives Chaco,
     * Jujuy, Salta and the swap gives Salta, Jujuy, Chaco, so the entries after the first are no
     * longer fully sorted. If place is not a key, indexOf returns -1 and swap throws
     * IndexOutOfBoundsException; the trace is printed and the sorted list is returned unchanged.
     */
    public CharSequence[] getSortedPlaces(HashMap<String, GenericPlace> map, String place) {
        
        List<String> list = new ArrayList<>(map.keySet());
        try {
            Collections.sort(list);
            //Move the current place to the first position in the Dialog list
            Collections.swap(list, list.indexOf(place), 0);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return list.toArray(new CharSequence[0]);
        
    }
    
    /**
     * Linear search by exact, case-sensitive name that returns the first match or null. country
     * must not be null, because equals is called on it.
     */
    public GenericPlace findCountry(String country) {
        for (GenericPlace genericPlace : mCountriesList) {
            if (country.equals(genericPlace.name)) return genericPlace;
        }
        return null;
    }
    
    
}
