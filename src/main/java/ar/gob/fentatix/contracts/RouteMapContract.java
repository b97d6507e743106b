package ar.gob.fentatix.contracts;

import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.models.Station;
import ar.gob.fentatix.network.models.BikeWaysResult;
import ar.gob.fentatix.network.models.StationsResult;

/**
 * Contract that links the components of the map: stations, bike ways and favourite stations.
 */
public interface RouteMapContract {

    /**
     * View contract for the map.
     */
    interface View extends BaseContract.View {

        /**
         * Shows the light loader, used while the map refreshes.
         */
        void showSimpleLoaderView();

        /**
         * Refreshes the data shown on the map.
         */
        void refreshMap();

        /**
         * Draws the bike ways.
         *
         * @param result loaded bike ways
         */
        void onBikeWaysLoaded(BikeWaysResult result);

        /**
         * Draws the stations.
         *
         * @param result loaded stations
         */
        void onStationsSuccess(StationsResult result);

        /**
         * Moves the map to the given station.
         *
         * @param station station to show
         */
        void goToStation(Station station);

        /**
         * Called when a station was added to or removed from the favourites.
         *
         * @param id  id of the station
         * @param fav true when it is now a favourite
         */
        void onFavoriteSuccess(String id, boolean fav);
    }

    /**
     * Contract of the activity that hosts the map.
     */
    interface ContextView {

        /**
         * Returns the selected item of the navigation bar: 0 builds routes, 1 and 2 show stations.
         */
        int getItemSelected();

        /**
         * Returns what the station markers show: 1 for available bikes, otherwise free anchors.
         */
        int getIndicatorType();
    }

    /**
     * Interactor for the map data; every result arrives through the given listener.
     */
    interface Interactor {

        /**
         * Loads the bike ways.
         */
        void loadBikeWays(OnServiceListener<BikeWaysResult> listener);

        /**
         * Loads the stations.
         */
        void loadStations(OnServiceListener<StationsResult> listener);

        /**
         * Loads the favourite stations.
         */
        void loadFavStations(OnServiceListener<StationsResult> listener);

        /**
         * Adds a station to or removes it from the favourites.
         *
         * @param idStation id of the station
         * @param fav       true to add it
         */
        void addFavStation(String idStation, boolean fav, OnServiceListener<Object> listener);
    }

    /**
     * Presenter for the map.
     */
    interface Presenter {

        /**
         * Asks for the stations.
         */
        void loadStations();

        /**
         * Marks a station as favourite or not.
         *
         * @param stationId  id of the station
         * @param isFavorite true to make it a favourite
         */
        void setStationFavorite(String stationId, boolean isFavorite);

        /**
         * Starts refreshing the map.
         */
        void resume();

        /**
         * Stops refreshing the map.
         */
        void pause();

        /**
         * Asks for the bike ways.
         */
        void loadBikeWays();
    }
}
