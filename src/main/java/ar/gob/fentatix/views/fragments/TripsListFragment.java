/*
 * Fetches the user's trips through its presenter once the view exists and shows them with
 * showList, passing R.string.no_trips as the message for an empty result. The presenter exists
 * from onAttach to onDetach, so every callback between them can use it.
 */
package ar.gob.fentatix.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import ar.gob.fentatix.R;
import ar.gob.fentatix.contracts.TripsListContract;
import ar.gob.fentatix.network.models.TripsResult;
import ar.gob.fentatix.presenters.TripsListPresenter;
import ar.gob.fentatix.views.adapters.TripsListAdapter;

/**
 * Lists the user's trips.
 */
public class TripsListFragment extends SimpleListFragment implements TripsListContract.View {

    /**
     * Built in onAttach so it is ready when onViewCreated calls loadTrips.
     */
    private TripsListPresenter mPresenter;

    /**
     * No parameters are needed; the bundle stays empty.
     */
    public static TripsListFragment newInstance() {
        Bundle args = new Bundle();
        TripsListFragment fragment = new TripsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.my_trips));
        // Runs on every view creation, so a recreated view reloads the trips.
        mPresenter.loadTrips();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mPresenter = new TripsListPresenter(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mPresenter.detachView();
    }

    @Override
    public void OnTripsLoaded(TripsResult tripsResult) {
        // A trip has no screen of its own, so selecting one does nothing.
        showList(tripsResult.trips, new TripsListAdapter(tripsResult.trips, trip -> { }), R.string.no_trips);
    }
}
