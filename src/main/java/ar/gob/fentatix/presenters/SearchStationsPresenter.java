/*
 * Loads the station list and hands it to the view. It prefers the list held by AppSettings and
 * fetches from RouteMapInteractor only when that list is empty. When a location is known, the list
 * is sorted nearest first. The loaded list is kept in mStations, which filterStations narrows by
 * text without fetching again, so a load must succeed before filtering shows anything. A selected
 * station is passed up to the parent main view.
 */
package ar.gob.fentatix.presenters;

import android.location.Location;

import ar.gob.fentatix.app.AppSettings;
import ar.gob.fentatix.contracts.MainContract;
import ar.gob.fentatix.contracts.SearchStationsContract;
import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.interactors.RouteMapInteractor;
import ar.gob.fentatix.models.Station;
import ar.gob.fentatix.network.models.StationsResult;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Ordering;

import java.util.ArrayList;
import java.util.List;

public class SearchStationsPresenter extends BasePresenter<SearchStationsContract.View> implements SearchStationsContract.Presenter {

    private MainContract.View mParent;

    /**
     * Holds the last loaded list, already in distance order when a location was given. It stays
     * null until a load succeeds.
     */
    public List<Station> mStations;

    public SearchStationsPresenter(SearchStationsContract.View view, MainContract.View parent) {
        super(view);
        mParent = parent;
    }

    @Override
    public void loadStations(final Location location) {
        final StationsResult stationsResult = AppSettings.getStations();
        // A non-empty stored list is used at once. Only an empty one leads to the network request
        // below.
        if (!stationsResult.stations.isEmpty()) {
            mStations = stationsResult.stations;
            // Without a location the stations keep the order in which they arrived.
            if (location != null)
                mStations = sortStations(location, mStations);
            getView().showStations(mStations);
        } else {
            new RouteMapInteractor().loadStations(new OnServiceListener<StationsResult>() {
                @Override
                public void onSuccess(StationsResult response) {
                    // Once the presenter is detached, the response is dropped, so neither
                    // mStations nor the view changes.
                    if (isDetached())
                        return;
                    mStations = response.stations;
                    if (location != null)
                        mStations = sortStations(location, mStations);
                    getView().showStations(mStations);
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

    @Override
    public void filterStations(final String newText, Location location) {
        if (isDetached())
            return;
        // While mStations is null, because no load has succeeded yet, the call shows nothing.
        if (mStations != null) {
            Predicate<Station> stationTextFilter = new Predicate<Station>() {
                @Override
                public boolean apply(Station station) {
                    return station.someMatch(newText);
                }
            };
            // Collections2.filter returns a live view over mStations. Copying it into an ArrayList
            // gives a separate list for sorting and display.
            List<Station> filteredStations = new ArrayList<>(Collections2.filter(mStations, stationTextFilter));
            if (location != null)
                filteredStations = sortStations(location, filteredStations);
            getView().showStations(filteredStations);
        }
    }

    @Override
    public void showStation(Station item) {
        // With no parent view, selecting a station does nothing.
        if (mParent != null) {
            mParent.showStation(item);
        }
    }

    private List<Station> sortStations(final Location location, List<Station> stations) {
        // Orders stations by straight-line distance in metres from the given location. For
        // example, stations 1200 m and 300 m away come out as the 300 m one first.
        Ordering<Station> distanceOrdering = new Ordering<Station>() {
            @Override
            public int compare(Station left, Station right) {
                return Float.compare(
                        location.distanceTo(left.getLocation()),
                        location.distanceTo(right.getLocation()));
            }
        };
        // sortedCopy returns a new list and leaves the input order unchanged.
        return distanceOrdering.sortedCopy(stations);
    }
}
