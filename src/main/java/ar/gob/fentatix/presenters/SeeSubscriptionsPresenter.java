/*
 * Fetches the subscriptions and passes them to the view together with the active flag of the user
 * stored in AppSettings. A loader shows while the request runs, and either outcome hides it unless
 * the presenter has been detached.
 */
package ar.gob.fentatix.presenters;

import ar.gob.fentatix.app.AppSettings;
import ar.gob.fentatix.contracts.SeeSubscriptionsContract;
import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.interactors.SeeSubscriptionsInteractor;
import ar.gob.fentatix.models.User;
import ar.gob.fentatix.network.models.SubscriptionsResult;

public class SeeSubscriptionsPresenter extends BasePresenter<SeeSubscriptionsContract.View> implements SeeSubscriptionsContract.Presenter {
    public SeeSubscriptionsPresenter(SeeSubscriptionsContract.View view) {
        super(view);
    }

    @Override
    public void loadSubscriptions() {
        getView().showLoaderView();
        new SeeSubscriptionsInteractor().loadSubscriptions(
                new OnServiceListener<SubscriptionsResult>() {
                    @Override
                    public void onSuccess(SubscriptionsResult response) {
                        if (isDetached())
                            return;
                        getView().hideLoaderView();
                        // The active flag is read from the stored user when the response arrives,
                        // not from the response itself. A stored user must therefore be present at
                        // that point.
                        User user = AppSettings.getUser();
                        getView().onSubscriptionsLoaded(user.active, response);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (isDetached())
                            return;

                        getView().hideLoaderView();
                        getView().showMessage(e.getMessage());
                    }
                });
    }
}
