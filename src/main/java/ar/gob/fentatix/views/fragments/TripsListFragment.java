package ar.gob.fentatix.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ar.gob.fentatix.R;
import ar.gob.fentatix.contracts.TripsListContract;
import ar.gob.fentatix.network.models.TripsResult;
import ar.gob.fentatix.presenters.TripsListPresenter;
import ar.gob.fentatix.views.adapters.TripsListAdapter;

/**
 * Lists the user's trips.
 */
public class TripsListFragment extends BaseFragment implements TripsListContract.View {

    private TripsListPresenter mPresenter;

    private TextView mTVMessage;
    private RecyclerView mRecyclerView;

    public static TripsListFragment newInstance() {
        Bundle args = new Bundle();
        TripsListFragment fragment = new TripsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_simple_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(getString(R.string.my_trips));

        mTVMessage = view.findViewById(R.id.messageTextView);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), layoutManager.getOrientation()));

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
        if (tripsResult.trips != null && !tripsResult.trips.isEmpty()) {
            // A trip has no screen of its own, so selecting one does nothing.
            mRecyclerView.setAdapter(new TripsListAdapter(tripsResult.trips, trip -> { }));
        } else {
            mTVMessage.setVisibility(View.VISIBLE);
            mTVMessage.setText(R.string.no_trips);
        }
    }
}
