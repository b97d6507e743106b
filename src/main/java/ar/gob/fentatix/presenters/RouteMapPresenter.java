/*
 * Backs a map screen of stations and bike ways. It loads stations and bike ways through
 * RouteMapInteractor, toggles station favourites, and runs a periodic map refresh while resumed.
 * resume() is meant to be followed by pause(), which cancels the Timer and clears it; detachView()
 * also cancels any timer still set. The context view is asked on every tick whether a refresh is
 * needed.
 */
package ar.gob.fentatix.presenters;

import android.os.Handler;

import ar.gob.fentatix.app.AppSettings;
import ar.gob.fentatix.contracts.RouteMapContract;
import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.interactors.RouteMapInteractor;
import ar.gob.fentatix.network.models.BikeWaysResult;
import ar.gob.fentatix.network.models.StationsResult;

import java.util.Timer;
import java.util.TimerTask;

public class RouteMapPresenter extends BasePresenter<RouteMapContract.View> implements RouteMapContract.Presenter {

    /**
     * Milliseconds between refresh ticks as passed to Timer.schedule: 10 * 1000 gives one tick
     * every 10 seconds.
     */
    private static final long REFRESH_PERIOD = 10 * 1000;

    private Timer mTimer;
    private RouteMapContract.ContextView mContextView;

    public RouteMapPresenter(RouteMapContract.ContextView contextView, RouteMapContract.View view) {
        super(view);

        mContextView = contextView;
    }

    @Override
    public void loadStations() {
        getView().showSimpleLoaderView();

        // Stations cached in AppSettings are shown at once when the list is non-empty, and the
        // network result then replaces them. With an empty cache the view waits for the network
        // reply.
        StationsResult result = AppSettings.getStations();
        if (!result.stations.isEmpty()) {
            getView().onStationsSuccess(result);
        }

        new RouteMapInteractor().loadStations(new OnServiceListener<StationsResult>() {
            @Override
            public void onSuccess(StationsResult result) {
                if (isDetached()) return;
                getView().hideLoaderView();
                getView().onStationsSuccess(result);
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
    public void setStationFavorite(final String stationId, final boolean isFavorite) {
        // The view hears of the change only after the server accepts it, with the same id and flag
        // that were sent.
        new RouteMapInteractor().addFavStation(stationId, isFavorite, new OnServiceListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (isDetached()) return;
                getView().onFavoriteSuccess(stationId, isFavorite);
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    @Override
    public void resume() {
        // The Handler is bound to the thread that calls resume(). TimerTask.run() executes on the
        // Timer's background thread, so each tick posts its work back through this handler before
        // touching the view.
        final Handler handler = new Handler();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        if (mContextView == null) return;
                        if (isDetached()) return;
                        // Only item selections 1 and 2 trigger a refresh; any other selection lets
                        // the tick pass without work.
                        if (mContextView.getItemSelected() == 1 || mContextView.getItemSelected() == 2)
                            getView().refreshMap();
                    }
                });
            }
        };

        mTimer = new Timer();
        // The first tick runs with no delay, then one follows every REFRESH_PERIOD.
        mTimer.schedule(timerTask, 0, REFRESH_PERIOD);
    }

    @Override
    public void pause() {
        // cancel() stops further ticks and purge() removes cancelled tasks from the timer's queue.
        // Clearing the field lets the next resume() start a new Timer.
        mTimer.cancel();
        mTimer.purge();
        mTimer = null;
    }

    @Override
    public void loadBikeWays() {
        new RouteMapInteractor().loadBikeWays(new OnServiceListener<BikeWaysResult>() {
            @Override
            public void onSuccess(BikeWaysResult result) {
                if (isDetached()) return;
                getView().hideLoaderView();
                getView().onBikeWaysLoaded(result);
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
    public void detachView() {
        // The parent detach runs first. The timer is then cancelled if pause() has not already
        // cleared it, so no tick is scheduled after detach.
        super.detachView();

        if (mTimer != null){
            mTimer.cancel();
            mTimer.purge();
        }
    }
}
