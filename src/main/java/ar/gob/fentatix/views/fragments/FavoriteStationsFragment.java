/*
 * Lists the user's favorite stations and returns the one tapped to the calling activity. When fine
 * or coarse location permission is granted, view creation first tries to read the last known
 * device location. loadFavStations runs after that read succeeds or fails, or at once without
 * permission, so the load happens once per created view either way. The location, which may stay
 * null, is handed to each StationsAdapter. A tap goes to presenter.showStation, which leads to
 * goToStation setting the result and finishing the activity.
 */
package ar.gob.fentatix.views.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ar.gob.fentatix.R;
import ar.gob.fentatix.contracts.FavoriteStationsContract;
import ar.gob.fentatix.models.Station;
import ar.gob.fentatix.presenters.FavoriteStationsPresenter;
import ar.gob.fentatix.views.adapters.StationsAdapter;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;

public class FavoriteStationsFragment extends BaseFragment implements FavoriteStationsContract.View {

    RecyclerView mRecyclerView;


    private TextView mTVMessage;
    StationsAdapter.StationsListener mItemStationListener;
    private FavoriteStationsPresenter mPresenter;

    /**
     * Last known device location; null until getLastLocation succeeds, and a successful read may
     * itself deliver null.
     */
    private Location mLocation;
    private FusedLocationProviderClient mFusedLocationClient;
    public static FavoriteStationsFragment newInstance() {
        Bundle args = new Bundle();
        FavoriteStationsFragment fragment = new FavoriteStationsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorite_stations, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTVMessage = view.findViewById(R.id.messageTextView);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        // Routes taps through the presenter rather than straight to goToStation.
        mItemStationListener = new StationsAdapter.StationsListener() {
            @Override
            public void onStationSelected(Station station) {
                mPresenter.showStation(station);
            }
        };
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getContext());

        // Either permission is enough to ask for the last location.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Stored before the load so that showStations can pass it to the
                            // adapter.
                            mLocation = location;
                            mPresenter.loadFavStations();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            mPresenter.loadFavStations();
                        }
                    });
        } else {
            mPresenter.loadFavStations();
        }
    }

    @Override
    public void showStations(List<Station> stations) {
        // Only the empty case touches the message view; a filled list gets a new adapter.
        if (stations == null || stations.isEmpty()) {
            mTVMessage.setVisibility(View.VISIBLE);
            mTVMessage.setText(R.string.no_favorite_stations);
        } else {
            // The null check skips setting the adapter when no list view is bound.
            if (mRecyclerView != null) {
                mRecyclerView.setAdapter(new StationsAdapter(stations, mItemStationListener, mLocation));
            }
        }
    }

    @Override
    public void goToStation(Station station) {
        // Reuses the intent that launched the activity as the result, with the station under the
        // "station" extra.
        Intent intent = getActivity().getIntent();
        intent.putExtra("station", station);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here so the presenter exists before onViewCreated loads the favorites.
        mPresenter = new FavoriteStationsPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.favorite_stations));
    }
}
