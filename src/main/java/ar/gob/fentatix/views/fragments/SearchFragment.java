/*
 * Displays a searchable station list and filters it each time the activity's search text changes.
 * onAttach registers this fragment as the host activity's query listener and builds the presenter.
 * onViewCreated then fetches the last known location when permissions allow and has the presenter
 * load stations with it, or with null otherwise. The presenter answers through showStations, which
 * installs a fresh adapter; typing calls filterStations with the same stored location. While
 * shown, the fragment hides the activity's navigation bar and restores it on destroy, and a
 * one-shot scroll listener hides the keyboard when the results are scrolled.
 */
package ar.gob.fentatix.views.fragments;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ar.gob.fentatix.R;
import ar.gob.fentatix.contracts.MainContract;
import ar.gob.fentatix.contracts.SearchStationsContract;
import ar.gob.fentatix.models.Station;
import ar.gob.fentatix.presenters.SearchStationsPresenter;
import ar.gob.fentatix.utils.AppUtils;
import ar.gob.fentatix.views.adapters.StationsAdapter;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;

public class SearchFragment extends BaseFragment
        implements SearchStationsContract.View, SearchView.OnQueryTextListener {

    private RecyclerView mRecyclerView;
    private List<Station> mStations;
    private StationsAdapter.StationsListener mItemSelectedListener;
    private SearchStationsPresenter mPresenter;
    /**
     * Stays null when permission is missing, the lookup fails, or no last location exists; it is
     * passed as is to the adapter and to filtering.
     */
    private Location mLocation;
    private FusedLocationProviderClient mFusedLocationClient;

    public static SearchFragment newInstance() {
        Bundle args = new Bundle();

        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public SearchFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getContext());

        // Created once and reused by every adapter this fragment builds; taps are forwarded to the
        // presenter.
        mItemSelectedListener = new StationsAdapter.StationsListener() {
            @Override
            public void onStationSelected(Station station) {
                mPresenter.showStation(station);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stations, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = view.findViewById(R.id.stationsList);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        // Each branch ends in exactly one loadStations call: success passes the location, which
        // getLastLocation may deliver as null, while failure and missing permission pass null.
        if(AppUtils.checkLocationPermissions(getContext())) {
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Stored before loading so that showStations and later filtering use
                            // the same location.
                            mLocation = location;
                            mPresenter.loadStations(location);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            mPresenter.loadStations(null);
                        }
                    });
        } else {
            mPresenter.loadStations(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden in onResume and shown again only in onDestroy, so the bar stays hidden while this
        // fragment is alive.
        getActivity().findViewById(R.id.navigationBar).setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().findViewById(R.id.navigationBar).setVisibility(View.VISIBLE);
    }

    @Override
    public void showStations(List<Station> stations) {
        mStations = stations;
        // Every result, whether the first load or a filtered one, replaces the adapter instead of
        // updating the old one.
        StationsAdapter adapter = new StationsAdapter(stations, mItemSelectedListener, mLocation);
        mRecyclerView.setAdapter(adapter);
        // Re-arms the keyboard hider for each new list.
        setHidderOnScroll();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement MainContract.View, or this cast throws
        // ClassCastException; the activity serves both as the search text source and as the
        // presenter's second collaborator.
        MainContract.View activity = (MainContract.View)context;
        activity.setQueryTextListener(this);
        mPresenter = new SearchStationsPresenter(this, activity);
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default handling, since filtering already
        // happens on each change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Any armed scroll hider is dropped before filtering, and showStations arms a new one once
        // the filtered list arrives. Returning true marks the change as handled.
        removeHidderOnScroll();
        mPresenter.filterStations(newText, mLocation);
        return true;
    }

    private void setHidderOnScroll() {
        // The Handler posts to the calling thread's looper, and the listener is installed only
        // after 500 ms, so scrolls within that window hide nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // View.setOnScrollChangeListener exists only from API 23 (M); older devices use
                // RecyclerView's own scroll listener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mRecyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            AppUtils.hideKeyboard(getActivity());
                            // The listener removes itself after its first event, so the keyboard
                            // is hidden once per arming.
                            mRecyclerView.setOnScrollChangeListener(null);
                        }
                    });
                } else {
                    mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            AppUtils.hideKeyboard(getActivity());
                            mRecyclerView.setOnScrollListener(null);
                        }
                    });
                }
            }
        }, 500);
    }

    private void removeHidderOnScroll() {
        // Uses the same API split as setHidderOnScroll, so the listener that was installed is the
        // one that gets cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mRecyclerView.setOnScrollChangeListener(null);
        } else {
            mRecyclerView.setOnScrollListener(null);
        }
    }
}
