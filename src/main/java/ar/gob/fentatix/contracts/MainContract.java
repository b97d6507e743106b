package ar.gob.fentatix.contracts;

import androidx.appcompat.widget.SearchView;

import ar.gob.fentatix.models.Station;

/**
 * Contract of the main screen, the activity that hosts the map and the stations search.
 */
public interface MainContract {

    /**
     * View contract of the main screen; the search screen talks to it.
     */
    interface View {

        /**
         * Sets the listener of the search field of the main screen.
         *
         * @param listener listener that receives the search text
         */
        void setQueryTextListener(SearchView.OnQueryTextListener listener);

        /**
         * Shows the selected station on the map.
         *
         * @param station selected station
         */
        void showStation(Station station);
    }
}
