/*
 * Registers a user from onboarding. registerUser passes the collected form data to a new
 * UsersInteractor for sign-up. When the reply arrives, the listener hides the loader and passes
 * the view either the newly created user or the exception message, unless the view has been
 * detached in the meantime.
 */
package ar.gob.fentatix.presenters;

import ar.gob.fentatix.contracts.OnBoardingContract;
import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.interactors.UsersInteractor;
import ar.gob.fentatix.network.models.UserResult;

import java.util.Map;

/**
 * Presenter used to register an user from OnBoarding
 */

public class OnBoardingRegisterPresenter extends BasePresenter<OnBoardingContract.View> implements OnBoardingContract.Presenter {
    public OnBoardingRegisterPresenter(OnBoardingContract.View view) {
        super(view);
    }
    
    @Override
    public void registerUser(Map<String, Object> data) {
        // getView throws once the view is detached, so registration must start while the view is
        // attached; the data map goes to signUp unchanged.
        getView().showLoaderView();
        UsersInteractor interactor = new UsersInteractor();
        interactor.signUp(data, new OnServiceListener<UserResult>() {
            @Override
            public void onSuccess(UserResult result) {
                if (isDetached()) return;
                getView().hideLoaderView();
                getView().onRegisterSuccess(result.user);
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
