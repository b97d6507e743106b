/*
 * Shows the user's failure report history in a list. The presenter is created in onAttach and
 * asked for failures on every onResume, so the list reloads each time the screen comes back into
 * view. onFailuresLoaded then shows either an empty message or an adapter. Tapping a report opens
 * a DataDetailDialog with its date, station, description, bike id and image.
 */
package ar.gob.fentatix.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ar.gob.fentatix.R;
import ar.gob.fentatix.contracts.FailuresHistoryContract;
import ar.gob.fentatix.models.Failure;
import ar.gob.fentatix.network.models.FailuresResult;
import ar.gob.fentatix.presenters.FailuresHistoryPresenter;
import ar.gob.fentatix.views.adapters.FailureHistoryAdapter;
import ar.gob.fentatix.views.dialogs.DataDetailDialog;

public class FailuresHistoryFragment extends BaseFragment implements FailuresHistoryContract.View {

    RecyclerView mRecyclerView;


    private TextView mTVMessage;
    FailuresHistoryPresenter mPresenter;
    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static FailuresHistoryFragment newInstance() {
        Bundle args = new Bundle();
        FailuresHistoryFragment fragment = new FailuresHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_simple_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTVMessage = view.findViewById(R.id.messageTextView);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        // The divider follows the layout manager's orientation, which is vertical by default.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), layoutManager.getOrientation());
        mRecyclerView.addItemDecoration(dividerItemDecoration);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.favorite_history));
        // Called on every resume rather than once, so returning from another screen refreshes the
        // list.
        mPresenter.loadFailures();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here so the presenter exists before onResume calls loadFailures.
        mPresenter = new FailuresHistoryPresenter(this);
    }

    @Override
    public void onFailuresLoaded(FailuresResult failuresResult) {
        // A null list and an empty list both show the message and clear the list; a filled list
        // hides the message.
        if (failuresResult.failures == null || failuresResult.failures.isEmpty()) {
            mTVMessage.setVisibility(View.VISIBLE);
            mTVMessage.setText(R.string.no_failures);
            mRecyclerView.setAdapter(null);
        } else {
            mTVMessage.setVisibility(View.GONE);
            mRecyclerView.setAdapter(new FailureHistoryAdapter(failuresResult.failures, new FailureHistoryAdapter.OnItemSelectedListener() {
                @Override
                public void onItemSelected(Failure failure) {
                    // Stays null when the report has no bike, so the dialog gets no bike value.
                    String idBike = null;
                    if (failure.bike != null) {
                        idBike = String.format(getString(R.string.station_format), failure.getBikeId());
                    }

                    // The date uses format_parse_date, the station name and the bike id both use
                    // station_format, and the fifth model value is null.
                    DataDetailDialog.DataModel dataModel = DataDetailDialog.buildModel(failure.getFormattedDate(getString(R.string.format_parse_date)), String.format(getString(R.string.station_format), failure.getStationName()), failure.description,
                            idBike, null);
                    // The image URI is set on the model after buildModel returns.
                    dataModel.imgUri = failure.img;

                    // The child fragment manager ties the dialog to this fragment.
                    DataDetailDialog.newInstance(dataModel).show(getChildFragmentManager(), "DataDetailDialog");
                }
            }));
        }
    }
}
