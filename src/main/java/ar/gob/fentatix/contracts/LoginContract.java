package ar.gob.fentatix.contracts;

import ar.gob.fentatix.models.User;

/**
 * Contract that links the components of the login feature.
 */
public interface LoginContract {

    /**
     * View contract for the login screen.
     */
    interface View extends BaseContract.View {

        /**
         * Called when the user logged in.
         *
         * @param user logged user
         */
        void onLoginSuccess(User user);
    }

    /**
     * Presenter for the login screen.
     */
    interface Presenter {

        /**
         * Logs the user in.
         *
         * @param dni      user's identification
         * @param password user's PIN
         */
        void login(String dni, String password);
    }
}
