package ar.gob.fentatix.contracts;

import ar.gob.fentatix.interactors.OnServiceListener;

/**
 * Contract that links the components of the PIN reset feature.
 */
public interface ResetPasswordContract {

    /**
     * View contract for the reset dialog.
     */
    interface View extends BaseDialogContract.View {

        /**
         * Called when the reset was requested.
         */
        void onResetPasswordSuccess();
    }

    /**
     * Interactor that requests the reset; the result arrives through the listener.
     */
    interface Interactor {

        /**
         * Requests a reset for the given email.
         *
         * @param email account email
         */
        void onResetPassword(String email, OnServiceListener<Object> listener);
    }

    /**
     * Presenter for the reset dialog.
     */
    interface Presenter {

        /**
         * Requests a reset for the given email.
         *
         * @param email account email
         */
        void resetPassword(String email);
    }
}
