/*
 * Lists sanctions in a vertical list with dividers, or shows a message when there are none, and
 * opens a detail dialog for a tapped sanction. A SanctionsPresenter is built in onAttach, asked to
 * load in onViewCreated once the list and message views are bound, and detached in onDetach.
 * Results come back through onSanctionsLoaded. Because onAttach runs before onViewCreated, the
 * presenter already exists when loading starts.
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
import ar.gob.fentatix.contracts.SanctionsContract;
import ar.gob.fentatix.models.Sanction;
import ar.gob.fentatix.network.models.SanctionsResult;
import ar.gob.fentatix.presenters.SanctionsPresenter;
import ar.gob.fentatix.views.adapters.SanctionsAdapter;
import ar.gob.fentatix.views.dialogs.DataDetailDialog;

import java.util.List;

public class SanctionsFragment extends BaseFragment implements SanctionsContract.View {

    private RecyclerView mRecyclerView;
    private TextView mTVMessage;

    private SanctionsPresenter mSanctionsPresenter;

    public static SanctionsFragment newInstance() {
        Bundle args = new Bundle();

        SanctionsFragment fragment = new SanctionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public SanctionsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_simple_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.sanctions));

        mRecyclerView = view.findViewById(R.id.recyclerView);
        mTVMessage = view.findViewById(R.id.messageTextView);

        // Tells RecyclerView that adapter changes don't alter its own size, so it can skip
        // relayout of the list itself.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // The divider takes the layout manager's vertical orientation, drawing a line between
        // rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), layoutManager.getOrientation());
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        // Loading starts only after both views are bound, because the callback writes to them.
        mSanctionsPresenter.loadSanctions();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Each attach builds a new presenter with this fragment as its view; onDetach detaches
        // that same instance.
        mSanctionsPresenter = new SanctionsPresenter(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mSanctionsPresenter.detachView();
    }

    @Override
    public void onSanctionsLoaded(SanctionsResult sanctionsResult) {
        List<Sanction> sanctions = sanctionsResult.sanctions;
        // A null list and an empty list both take the message path; an adapter is installed only
        // when there is at least one sanction.
        if (sanctions == null || sanctions.isEmpty()) {
            mTVMessage.setVisibility(View.VISIBLE);
            mTVMessage.setText(R.string.no_sanctions);
        } else {
            // A new adapter is built per result, and its listener turns a tapped sanction into a
            // dialog.
            SanctionsAdapter adapter = new SanctionsAdapter(sanctions, new SanctionsAdapter.OnItemSelectedListener() {
                @Override
                public void onItemSelected(Sanction sanction) {
                    // The dialog gets five lines: the date formatted with the format_parse_date
                    // pattern, then type, amount and day count each put through its own format
                    // string resource, then the commentary as given.
                    DataDetailDialog.DataModel dataModel = DataDetailDialog.buildModel(
                            sanction.getFormattedDate(getString(R.string.format_parse_date)),
                            String.format(getString(R.string.format_type), sanction.type),
                            String.format(getString(R.string.format_amount), sanction.amount),
                            String.format(getString(R.string.format_qty_days), sanction.days),
                            sanction.commentary
                    );

                    // The sanction supplies both the status text and its colour, which label the
                    // dialog's button.
                    dataModel.buttonName = sanction.getStatus(getContext());
                    dataModel.buttonColor = sanction.getStatusColor();

                    // The dialog is shown on the fragment manager under the tag
                    // "DataDetailDialog".
                    DataDetailDialog.newInstance(dataModel)
                            .show(getFragmentManager(), "DataDetailDialog");
                }
            });
            mRecyclerView.setAdapter(adapter);
        }
    }
}
