/*
 * Logs a user in with a DNI and password. login shows the loader and passes the credentials to a
 * new UsersInteractor. When the reply arrives, the listener hides the loader and passes the view
 * either the returned user or the exception message, unless the view has been detached by then.
 */
package ar.gob.fentatix.presenters;

import ar.gob.fentatix.contracts.LoginContract;
import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.interactors.UsersInteractor;
import ar.gob.fentatix.network.models.UserResult;

/**
 * Presenter used to manage the login process
 */

public class LoginPresenter extends BasePresenter<LoginContract.View> implements LoginContract.Presenter {
    
    public LoginPresenter(LoginContract.View view) {
        super(view);
    }
    
    @Override
    public void login(String dni, String password) {
        getView().showLoaderView();
        
        UsersInteractor interactor = new UsersInteractor();
        interactor.login(dni, password, new OnServiceListener<UserResult>() {
            @Override
            public void onSuccess(UserResult result) {
                if (isDetached()) return;
                getView().hideLoaderView();
                // Only the user part of the result reaches the view.
                getView().onLoginSuccess(result.user);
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
