/*
 * Loads the user and delivers it to the view. When the response carries monthly trip data, the
 * statistics derived from it are delivered as well. No loader is shown for this request.
 */
package ar.gob.fentatix.presenters;

import ar.gob.fentatix.contracts.UserContract;
import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.interactors.UsersInteractor;
import ar.gob.fentatix.network.models.UserResult;

public class UserPresenter extends BasePresenter<UserContract.View> implements UserContract.Presenter {

    public UserPresenter(UserContract.View view) {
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
                        // onStatsLoaded is called only when tripsByMonth is present, so a response
                        // without it produces just the user callback.
                        if (response.tripsByMonth != null)
                            getView().onStatsLoaded(response.getStatistics());
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (isDetached())
                            return;
                        getView().showMessage(e.getMessage());
                    }
                });
    }
}
