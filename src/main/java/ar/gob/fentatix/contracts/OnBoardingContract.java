package ar.gob.fentatix.contracts;

import ar.gob.fentatix.models.User;

import java.util.Map;

/**
 * Contract that links the components of the registration on-boarding: the steps and the screen
 * that holds them.
 */
public interface OnBoardingContract {

    /**
     * View contract for the screen that holds the registration steps.
     */
    interface View extends BaseContract.View {

        /**
         * Goes to the next step, or registers the user after the last one.
         */
        void onNext();

        /**
         * Goes back one step, or closes the registration at the first one.
         */
        void onBackPressed();

        /**
         * Ends the registration.
         */
        void onFinish();

        /**
         * Called when the user was registered.
         *
         * @param user registered user
         */
        void onRegisterSuccess(User user);
    }

    /**
     * View contract for each registration step.
     */
    interface StepView {

        /**
         * Returns the data entered in the step.
         *
         * @return data of the step, or null when it is not valid
         */
        Map<String, Object> getViewData();
    }

    /**
     * Presenter for the registration.
     */
    interface Presenter {

        /**
         * Registers the user with the data of every step.
         *
         * @param data data of the steps
         */
        void registerUser(Map<String, Object> data);
    }
}
