package ar.gob.fentatix.contracts;

import ar.gob.fentatix.network.models.FailuresResult;

/**
 * Contract that links the components of the failures history feature: the failures the user
 * reported.
 */
public interface FailuresHistoryContract {

    /**
     * View contract for the failures history.
     */
    interface View extends BaseContract.View {

        /**
         * Shows the failures reported by the user.
         *
         * @param failuresResult loaded failures
         */
        void onFailuresLoaded(FailuresResult failuresResult);
    }

    /**
     * Presenter that starts loading the failures history.
     */
    interface Presenter {

        /**
         * Asks for the failures reported by the user.
         */
        void loadFailures();
    }
}
