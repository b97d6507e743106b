package ar.gob.fentatix.contracts;

import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.models.GenericPlace;

import java.util.List;

/**
 * Contract that links the components of the geographic data feature: countries, provinces,
 * cities and zip codes.
 */
public interface GeoDataContract {

    /**
     * View contract that receives the places.
     */
    interface View extends BaseContract.View {

        /**
         * Receives the countries.
         */
        void onCountriesLoaded(List<GenericPlace> list);

        /**
         * Receives the zip codes.
         */
        void onZipCodeLoaded(List<GenericPlace> list);

        /**
         * Receives the provinces of a country.
         */
        void onProvincesLoaded(List<GenericPlace> list);

        /**
         * Receives the cities of a province.
         */
        void onCitiesLoaded(List<GenericPlace> list);
    }

    /**
     * Interactor that loads places; every result arrives through the given listener.
     */
    interface Interactor {

        /**
         * Loads the countries.
         */
        void loadCountries(OnServiceListener<List<GenericPlace>> listener);

        /**
         * Loads the provinces of a country.
         */
        void loadProvinces(String country, OnServiceListener<List<GenericPlace>> listener);

        /**
         * Loads the cities of a province.
         */
        void loadCities(String country, String province, OnServiceListener<List<GenericPlace>> listener);

        /**
         * Loads the zip codes of a locality.
         */
        void loadZipCode(String country, String province, String locality, OnServiceListener<List<GenericPlace>> listener);
    }

    /**
     * Presenter that asks for places.
     */
    interface Presenter {

        /**
         * Asks for the countries.
         */
        void loadCountries();

        /**
         * Asks for the provinces of a country.
         *
         * @param countryId code of the country
         */
        void loadProvinces(String countryId);

        /**
         * Asks for the cities of a province.
         *
         * @param countryId  code of the country
         * @param provinceId code of the province
         */
        void loadCities(String countryId, String provinceId);

        /**
         * Asks for the zip codes of a city.
         *
         * @param countryId  code of the country
         * @param provinceId code of the province
         * @param cityId     code of the city
         */
        void loadZipCode(String countryId, String provinceId, String cityId);
    }
}
