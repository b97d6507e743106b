package ar.gob.fentatix.contracts;

import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.network.models.SubscriptionsResult;

/**
 * Interfaz que vincula los componentes que conforman la funcionalidad de Suscripciones.
 * Permite reducir el acoplamiento entre los componentes de dicha funcionalidad
 */
public interface SeeSubscriptionsContract {

    /**
     * View contract for subscriptions.
     */
    interface View extends BaseContract.View {
        /**
         * Receives whether a subscription is active along with the loaded result.
         */
        void onSubscriptionsLoaded(boolean active, SubscriptionsResult result);
    }

    /**
     * Presenter that starts loading subscriptions.
     */
    interface Presenter {
        void loadSubscriptions();
    }

    /**
     * Interactor that loads subscriptions and reports through the listener.
     */
    interface Interactor {
        void loadSubscriptions(OnServiceListener<SubscriptionsResult> onServiceListener);
    }
}
