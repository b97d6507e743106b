/*
 * Sends a password reset request for an email address and tells the view whether it succeeded. The
 * loader is shown before the request and hidden in both callbacks. A failure shows the exception's
 * message.
 */
package ar.gob.fentatix.presenters;

import ar.gob.fentatix.contracts.ResetPasswordContract;
import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.interactors.ResetPasswordInteractor;

public class ResetPasswordPresenter extends BasePresenter<ResetPasswordContract.View>
        implements ResetPasswordContract.Presenter {

    public ResetPasswordPresenter(ResetPasswordContract.View view) {
        super(view);
    }

    @Override
    public void resetPassword(String email) {
        getView().showLoaderView();
        // A new interactor is created per call.
        new ResetPasswordInteractor().onResetPassword(email, new OnServiceListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                // Late replies after the view has detached are dropped.
                if (isDetached()) return;
                getView().hideLoaderView();
                getView().onResetPasswordSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (isDetached()) return;
                getView().hideLoaderView();
                getView().showMessage(e.getMessage());
            }
        });
    }
}
