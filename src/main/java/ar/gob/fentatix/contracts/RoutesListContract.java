package ar.gob.fentatix.contracts;

import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.models.Route;
import ar.gob.fentatix.network.models.RoutesResult;

/**
 * Interfaz que vincula los componentes que conforman la funcionalidad de Listado de recorridos. Permite reducir el
 * acoplamiento entre los componentes de dicha funcionalidad y la inversión de dependencia del sistema
 */
public interface RoutesListContract {

    /**
     * View contract for the user's list of routes.
     */
    interface View extends BaseContract.View {

        /**
         * Muestra el resultado de obtener la lista de recorridos realizados por el usuario
         *
         * @param routesResult resultado de la lista de recorridos
         */
        void onRoutesResult(RoutesResult routesResult);
        /**
         * Muestra la información del recorrido especificado
         *
         * @param route información del recorrido a mostrar
         */
        void showRoute(Route route);

    }

    /**
     * Interactor that fetches the user's routes; the result or error is delivered to the listener.
     */
    interface Interactor {

        /**
         * Carga la lista de recorridos realizados por el usuario
         */
        void loadMyRoutes(OnServiceListener<RoutesResult> onServiceListener);
    }

    /**
     * Presenter that asks for the user's routes and forwards a selected route to the view.
     */
    interface Presenter {

        /**
         * Solicita al interactor obtener la lista de recorridos realizados por el usuario
         */
        void loadMyRoutes();
        /**
         * Notifica a la vista la selección de un recorrido
         *
         * @param route recorrido seleccionado
         */
        void showRoute(Route route);

    }
}
