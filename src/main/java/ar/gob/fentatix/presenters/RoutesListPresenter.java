/*
 * Loads the signed-in user's saved routes for a list screen and forwards a route the user picks to
 * the view for display. Loading shows the loader, hides it in both callbacks, and then delivers
 * the result or the error message.
 */
package ar.gob.fentatix.presenters;

import ar.gob.fentatix.contracts.RoutesListContract;
import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.interactors.RoutesInteractor;
import ar.gob.fentatix.models.Route;
import ar.gob.fentatix.network.models.RoutesResult;

public class RoutesListPresenter extends BasePresenter<RoutesListContract.View> implements RoutesListContract.Presenter {

    public RoutesListPresenter(RoutesListContract.View view) {
        super(view);
    }

    @Override
    public void loadMyRoutes() {
        getView().showLoaderView();
        // A new interactor is created for each load.
        new RoutesInteractor().loadMyRoutes(new OnServiceListener<RoutesResult>() {
            @Override
            public void onSuccess(RoutesResult response) {
                if (isDetached()) return;
                getView().hideLoaderView();
                getView().onRoutesResult(response);
            }

            @Override
            public void onFailure(Exception e) {
                if (isDetached()) return;
                getView().hideLoaderView();
                getView().showMessage(e.getMessage());
            }
        });
    }

    @Override
    public void showRoute(Route route) {
        // Passes straight through to the view with no network call.
        getView().showRoute(route);
    }
}
