/*
 * Handles the two follow-up actions after registration: resending the confirmation email and
 * changing the address it is sent to. Each action shows the loader and calls UsersInteractor. On
 * return, while still attached, it hides the loader and then either reports success to the view or
 * shows the error message.
 */
package ar.gob.fentatix.presenters;

import ar.gob.fentatix.contracts.SuccessRegisterContract;
import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.interactors.UsersInteractor;

public class SuccessRegisterPresenter extends BasePresenter<SuccessRegisterContract.View> implements SuccessRegisterContract.Presenter {
    public SuccessRegisterPresenter(SuccessRegisterContract.View view) {
        super(view);
    }

    @Override
    public void reSendConfirmationEmail(final String email) {
        getView().showLoaderView();
        // The String response body is not used; reaching onSuccess alone triggers onReSendSuccess.
        new UsersInteractor().reSendConfirmationEmail(email, new OnServiceListener<String>() {
            @Override
            public void onSuccess(String response) {
                if (isDetached())
                    return;
                getView().hideLoaderView();
                getView().onReSendSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (isDetached())
                    return;
                // On failure the message is shown before the loader is hidden, the reverse of the
                // order on success.
                getView().showMessage(e.getMessage());
                getView().hideLoaderView();
            }
        });
    }

    @Override
    public void changeConfirmationEmail(final String confirmationEmail) {
        getView().showLoaderView();
        // The new address is passed on as given, with no format check in this presenter.
        new UsersInteractor().changeConfirmationEmail(confirmationEmail,
                new OnServiceListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if (isDetached())
                            return;
                        getView().hideLoaderView();
                        getView().onEmailChanged();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (isDetached())
                            return;
                        getView().showMessage(e.getMessage());
                        getView().hideLoaderView();
                    }
                });
    }
}
