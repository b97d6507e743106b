package ar.gob.fentatix.contracts;

import android.content.Context;

import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.models.MapPoint;
import ar.gob.fentatix.models.Route;
import ar.gob.fentatix.network.models.google.GMapRouteResult;
import ar.gob.fentatix.presenters.RoutesPresenter;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Interfaz que vincula los componentes que conforman la funcionalidad de Rutas. Permite reducir el acoplamiento entre
 * los componentes de dicha funcionalidad y la inversión de dependencia del sistema
 */
public interface RoutesContract {

    /**
     * View contract for the routes screen; shares the base view callbacks.
     */
    interface View extends BaseContract.View {

        /**
         * Muestra el primer resultado como ruta principal y su recorrido correspondiente sobre el mapa
         *
         * @param route resultado de la búsqueda
         */

        void onRouteComplete(Route route);

        /**
         * de seleccionar la estacion muestra la ruta
         * @param routes puntos del recorrido
         * @param travelMode modo de viaje
         */

        void showRoutePart(List<LatLng> routes,String travelMode);

        /**
         * Receives the travel mode used for the route to a station.
         */
        void setModeToStation(String mode);

    }

    /**
     * Interactor for routes: route search, favourites and address lookup; every result arrives
     * through the given listener.
     */
    interface Interactor {

        /**
         * Busca una ruta para el punto de partida y de llegada.
         *
         * @param myPoint  punto de partida de la ruta
         * @param endPoint punto de destino de la ruta
         */
        void loadRoute(LatLng myPoint, LatLng endPoint,String travelMode, OnServiceListener<GMapRouteResult> onServiceListener);
        /**
         * agrega la seleccion como favorito
         */
        void addRouteFav(Route routeSelected, OnServiceListener<Object> onServiceListener);
        /**
         * remover la ruta seleccionada de los favoritos
         */
        void removeRouteFav(Route routeSelected, OnServiceListener<Object> onServiceListener);
        /**
         * Buscar la ubicación más cercana donde identifique las direcciones
         */
        void findLocationFromAddress(Context applicationContext, String address, final OnServiceListener<List<MapPoint>> onServiceListener);
    }

    /**
     * Presenter for routes; it turns map points and addresses into interactor requests and passes
     * results to the view.
     */
    interface Presenter {

        /**
         * Solicita al interactor obtener una ruta con el origen y el destino dado.
         *
         * @param originPoint      punto de origen de la ruta
         * @param destinationPoint punto de destino de la ruta
         */
        void loadRoute(MapPoint originPoint, MapPoint destinationPoint);

        /**
         * agrega a los favoritos
          */
        void addRouteFav(Route routeSelected);
        /**
         * eliminar de rutas favoritas
         */
        void removeRouteFav(Route routeSelected);

        /**
         * Resolves a free-text destination into candidate map points and returns them through the
         * given request listener.
         */
        void findLocationFromAddress(Context applicationContext, String destination, RoutesPresenter.OnRequestListener<List<MapPoint>> requestListener);
        /**
         * la seleccion de la estacion hara que se muestre la ruta
         */
        void loadRouteToStation(LatLng originPoint ,LatLng stationPoint,String travelMode);
        /**
         * Obtiene la dirección correspondiente al punto dado
         */
        void findAddressFromPoint(Context applicationContext, LatLng latLng, RoutesPresenter.OnRequestListener<String> requestListener);
    }
}
