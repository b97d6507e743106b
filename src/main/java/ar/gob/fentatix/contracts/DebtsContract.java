package ar.gob.fentatix.contracts;

import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.network.models.DebtsResult;

/**
 * Contract that links the components of the debts feature: the user's list of debts.
 */
public interface DebtsContract {

    /**
     * View contract for the debts list.
     */
    interface View extends BaseContract.View {

        /**
         * Shows the result of loading the user's debts.
         *
         * @param debtsResult loaded debts
         */
        void onDebtsLoaded(DebtsResult debtsResult);
    }

    /**
     * Interactor that loads the user's debts; completion is reported only through the listener.
     */
    interface Interactor {

        /**
         * Loads the user's debts.
         *
         * @param listener listener called when the load ends
         */
        void loadDebts(OnServiceListener<DebtsResult> listener);
    }

    /**
     * Presenter that starts loading debts.
     */
    interface Presenter {

        /**
         * Asks the interactor for the user's debts.
         */
        void loadDebts();
    }
}
