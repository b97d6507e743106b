/*
 * Loads the favorite stations and routes a chosen station back to the view. loadFavStations asks a
 * new RouteMapInteractor for the list and, unless the view has been detached, hides the loader and
 * shows either the stations or the error message. showStation makes no request and only tells the
 * view to navigate.
 */
package ar.gob.fentatix.presenters;

import ar.gob.fentatix.contracts.FavoriteStationsContract;
import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.interactors.RouteMapInteractor;
import ar.gob.fentatix.models.Station;
import ar.gob.fentatix.network.models.StationsResult;

/**
 * Presenter used to manage Favorite Stations view
 */

public class FavoriteStationsPresenter extends BasePresenter<FavoriteStationsContract.View> implements FavoriteStationsContract.Presenter {

    
    public FavoriteStationsPresenter(FavoriteStationsContract.View view) {
        super(view);
    }

    @Override
    public void loadFavStations() {
        getView().showLoaderView();
        RouteMapInteractor interactor = new RouteMapInteractor();
        interactor.loadFavStations(new OnServiceListener<StationsResult>() {
            @Override
            public void onSuccess(StationsResult result) {
                if(isDetached()) return;
                getView().hideLoaderView();
                // Only the stations list is handed to the view, not the whole result.
                getView().showStations(result.stations);
            }

            @Override
            public void onFailure(Exception e) {
                if(isDetached()) return;
                getView().hideLoaderView();
                getView().showMessage(e.getMessage());
            }
        });
    }

    @Override
    public void showStation(Station station) {
        // No detach check here, so showStation must be called while the view is attached.
        getView().goToStation(station);
    }
}
