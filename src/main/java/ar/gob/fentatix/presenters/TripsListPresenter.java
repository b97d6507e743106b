/*
 * Loads trips through RoutesInteractor and passes the whole TripsResult to the view's
 * OnTripsLoaded. The loader shows while the request runs.
 */
package ar.gob.fentatix.presenters;

import ar.gob.fentatix.contracts.TripsListContract;
import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.interactors.RoutesInteractor;
import ar.gob.fentatix.network.models.TripsResult;

public class TripsListPresenter extends BasePresenter<TripsListContract.View> implements TripsListContract.Presenter {

    public TripsListPresenter(TripsListContract.View view) {
        super(view);
    }

    @Override
    public void loadTrips() {
        getView().showLoaderView();
        new RoutesInteractor().loadTrips(
                new OnServiceListener<TripsResult>() {
                    @Override
                    public void onSuccess(TripsResult response) {
                        // Every view call, including hiding the loader, is skipped once the
                        // presenter is detached.
                        if (isDetached())
                            return;
                        getView().hideLoaderView();
                        getView().OnTripsLoaded(response);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (isDetached())
                            return;
                        getView().hideLoaderView();
                        // On failure only the exception's message reaches the view.
                        getView().showMessage(e.getMessage());
                    }
                });
    }
}
