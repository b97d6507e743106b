package ar.gob.fentatix.contracts;

import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.network.models.SanctionsResult;

/**
 * Interfaz que vincula los componentes que conforman la funcionalidad de Lista de sanciones. Permite reducir el
 * acoplamiento entre los componentes de dicha funcionalidad y la inversión de dependencia del sistema
 */
public interface SanctionsContract {

    /**
     * View contract for the sanctions list.
     */
    interface View extends BaseContract.View {

        /**
         * Muestra el resultado de obtener la lista de sanciones del usuario
         *
         * @param sanctionsResult resultado de la lista de sanciones
         */
        void onSanctionsLoaded(SanctionsResult sanctionsResult);

    }

    /**
     * Interactor that loads the user's sanctions; completion is reported only through the
     * listener.
     */
    interface Interactor {

        /**
         * Carga la lista de sanciones del usuario
         *
         * @param onServiceListener listener con acciones de ejecución luego de completar la carga de sanciones
         */
        void loadSanctions(OnServiceListener<SanctionsResult> onServiceListener);
    }

    /**
     * Presenter that starts loading sanctions.
     */
    interface Presenter {

        /**
         * Solicita al interactor obtener la lista de sanciones del usuario
         */
        void loadSanctions();

    }
}
