/*
 * Declares the confirmation-email screen's view callbacks and the presenter requests; each
 * presenter request takes the email address.
 */
package ar.gob.fentatix.contracts;

public interface SuccessRegisterContract {

    interface View extends BaseContract.View {
        void onEmailChanged();
        void onReSendSuccess();

    }

    interface Presenter {
        public void reSendConfirmationEmail(String email);
        public void changeConfirmationEmail(String email);

    }
}
