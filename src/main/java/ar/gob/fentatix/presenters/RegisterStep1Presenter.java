/*
 * Asks the server whether the registering user may enter a referral and hands the boolean answer
 * to the view. The loader is shown before the request and hidden in both callbacks. A failure
 * shows the exception's message.
 */
package ar.gob.fentatix.presenters;

import ar.gob.fentatix.contracts.RegisterStep1Contract;
import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.interactors.RegisterStep1Interactor;
import ar.gob.fentatix.network.models.UserAllowedReferralResult;

public class RegisterStep1Presenter extends BasePresenter<RegisterStep1Contract.View> implements RegisterStep1Contract.Presenter {

    /**
     * Created once in the constructor and reused for every request from this presenter.
     */
    private RegisterStep1Interactor mInteractor;

    public RegisterStep1Presenter(RegisterStep1Contract.View view) {
        super(view);
        mInteractor = new RegisterStep1Interactor();
    }

    @Override
    public void getUserAllowedReferral() {
        getView().showLoaderView();

        mInteractor.getUserAllowedReferral(new OnServiceListener<UserAllowedReferralResult>() {
            @Override
            public void onSuccess(UserAllowedReferralResult result) {
                // Skips all view calls when the reply arrives after the view has been detached.
                if (isDetached()) return;
                getView().hideLoaderView();
                getView().onUserAllowedReferral(result.allowReferral);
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
