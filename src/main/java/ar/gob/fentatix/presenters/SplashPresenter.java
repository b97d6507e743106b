/*
 * Runs the two startup requests of the splash screen: loading the user and loading the app
 * settings. Each request goes through its own UsersInteractor and reports to the view only while
 * the presenter is still attached. The presenter does not order the two calls or combine their
 * results; the view decides what follows each callback.
 */
package ar.gob.fentatix.presenters;

import ar.gob.fentatix.contracts.SplashContract;
import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.interactors.UsersInteractor;
import ar.gob.fentatix.network.models.AppSettingsResult;
import ar.gob.fentatix.network.models.UserResult;

public class SplashPresenter extends BasePresenter<SplashContract.View> implements SplashContract.Presenter {

    public SplashPresenter(SplashContract.View view) {
        super(view);
    }

    @Override
    public void loadUser() {
        new UsersInteractor().loadUser(
                new OnServiceListener<UserResult>() {
                    @Override
                    public void onSuccess(UserResult response) {
                        if (isDetached())
                            return;
                        getView().onUserLoaded(response.user);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (isDetached())
                            return;
                        getView().onLoadUserFailure(e);
                    }
                });
    }

    @Override
    public void loadAppSettings() {
        new UsersInteractor().loadAppSettings(
                new OnServiceListener<AppSettingsResult>() {
                    @Override
                    public void onSuccess(AppSettingsResult response) {
                        if (isDetached())
                            return;
                        // The whole settings response goes to the view, which handles storing or
                        // applying it.
                        getView().onSettingsSuccess(response);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (isDetached())
                            return;
                        // A settings failure uses the same onLoadUserFailure callback as a user
                        // failure, so the view cannot tell which request failed.
                        getView().onLoadUserFailure(e);
                    }
                });
    }
}
