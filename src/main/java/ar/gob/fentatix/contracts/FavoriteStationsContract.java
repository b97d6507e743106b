package ar.gob.fentatix.contracts;

import ar.gob.fentatix.models.Station;

import java.util.List;

/**
 * Contract that links the components of the favourite stations feature.
 */
public interface FavoriteStationsContract {

    /**
     * View contract for the favourite stations list.
     */
    interface View extends BaseContract.View {

        /**
         * Shows the favourite stations.
         *
         * @param stations favourite stations
         */
        void showStations(List<Station> stations);

        /**
         * Goes to the selected station.
         *
         * @param station selected station
         */
        void goToStation(Station station);
    }

    /**
     * Presenter for the favourite stations list.
     */
    interface Presenter {

        /**
         * Asks for the favourite stations.
         */
        void loadFavStations();

        /**
         * Opens the selected station.
         *
         * @param station selected station
         */
        void showStation(Station station);
    }
}
