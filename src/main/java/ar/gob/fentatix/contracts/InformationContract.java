package ar.gob.fentatix.contracts;

import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.network.models.FaqsResult;

/**
 * Contract that links the components of the information feature: frequently asked questions.
 */
public interface InformationContract {

    /**
     * View contract for the information screen.
     */
    interface View extends BaseContract.View {

        /**
         * Shows the frequently asked questions.
         *
         * @param faqsResult loaded questions
         */
        void onFaqsLoaded(FaqsResult faqsResult);
    }

    /**
     * Interactor that loads the questions; completion is reported only through the listener.
     */
    interface Interactor {

        /**
         * Loads the frequently asked questions.
         */
        void loadFaqs(OnServiceListener<FaqsResult> listener);
    }

    /**
     * Presenter that starts loading the questions.
     */
    interface Presenter {

        /**
         * Asks for the frequently asked questions.
         */
        void loadFaqs();
    }
}
