package ar.gob.fentatix.contracts;

import android.location.Location;

import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.models.Station;
import ar.gob.fentatix.network.models.StationsResult;

import java.util.List;

/**
 * Interfaz que vincula los componentes que conforman la funcionalidad de Búsqueda de estaciones. Permite reducir el
 * acoplamiento entre los componentes de dicha funcionalidad y la inversión de dependencia del sistema
 */
public interface SearchStationsContract {

    /**
     * View contract for the station search screen.
     */
    interface View extends BaseContract.View {

        /**
         * Muestra la lista de estaciones dada en la vista
         *
         * @param stations lista con las estaciones a mostrar
         */
        void showStations(List<Station> stations);

    }

    /**
     * Interactor that loads the remote stations.
     */
    interface Interactor {

        /**
         * Carga las estaciones remotas
         *
         * @param onServiceListener listener con acciones de ejecución luego de completar la carga de estaciones
         */
        void loadStations(OnServiceListener<StationsResult> onServiceListener);

    }

    /**
     * Presenter for stations; it uses the user's location to find the nearest stations.
     */
    interface Presenter {

        /**
         * Solicita al interactor obtener las estaciones remotas desde su API
         */
        void loadStations(Location userLocation);

        /**
         * Notifica a la vista la selección de una estación
         *
         * @param station estación seleccionada
         */
        void showStation(Station station);

        /**
         * Filtrar las estaciones por el texto buscado
         *
         * @param text           texto buscado en las estaciones
         * @param myUserLocation ubicacion del usuario para calcular las ubicaciones más cercanas
         */
        void filterStations(final String text, final Location myUserLocation);
    }
}
