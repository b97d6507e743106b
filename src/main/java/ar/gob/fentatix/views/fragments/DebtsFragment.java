/*
 * Lists the user's pending debts in a RecyclerView and opens a detail dialog for the debt that is
 * tapped. The presenter is created in onAttach, so it already exists when onViewCreated sets the
 * title, builds the list and asks it to load the debts. The presenter delivers the result to
 * onDebtsLoaded, which either sets an adapter or shows a "no debts" message. onDetach detaches the
 * view from the presenter, paired with its creation in onAttach.
 */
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
import ar.gob.fentatix.contracts.DebtsContract;
import ar.gob.fentatix.models.Debt;
import ar.gob.fentatix.network.models.DebtsResult;
import ar.gob.fentatix.presenters.DebtsPresenter;
import ar.gob.fentatix.views.adapters.DebtsAdapter;
import ar.gob.fentatix.views.dialogs.DataDetailDialog;

public class DebtsFragment extends BaseFragment implements DebtsContract.View {

    private DebtsPresenter mDebtsPresenter;

    private TextView mTVMessage;
    private RecyclerView mRecyclerView;

    public DebtsFragment() {
        // Required empty public constructor
    }

    public static DebtsFragment newInstance() {
        Bundle args = new Bundle();
        DebtsFragment fragment = new DebtsFragment();
        // Gives the fragment an empty arguments bundle; no values are passed in.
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

        setTitle(getString(R.string.pending_debts));

        mTVMessage = view.findViewById(R.id.messageTextView);

        mRecyclerView = view.findViewById(R.id.recyclerView);
        // Lets the RecyclerView skip re-measuring itself when items change, because its size is
        // fixed by the layout.
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        // The divider takes the layout manager's orientation, so the lines run between the
        // vertical rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                mRecyclerView.getContext(),
                layoutManager.getOrientation());

        mRecyclerView.addItemDecoration(dividerItemDecoration);

        // This depends on mDebtsPresenter having been set in onAttach, which always runs earlier
        // in the fragment lifecycle.
        mDebtsPresenter.loadDebts();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mDebtsPresenter = new DebtsPresenter(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDebtsPresenter.detachView();
    }

    @Override
    public void onDebtsLoaded(DebtsResult debtsResult) {
        // A null list and an empty list are handled the same way, by showing the message instead
        // of the list.
        if (debtsResult.debts != null && !debtsResult.debts.isEmpty()) {
            mRecyclerView.setAdapter(new DebtsAdapter(debtsResult.debts, new DebtsAdapter.OnItemSelectedListener() {
                @Override
                public void onItemSelected(Debt debt) {
                    String formatDate = getString(R.string.format_parse_date);

                    // The label is chosen from the status: "charge_paid" selects paid_date, and
                    // any other status, including null, selects generic_date, since equals is
                    // called on the literal.
                    int id = "charge_paid".equals(debt.status) ?
                            R.string.paid_date : R.string.generic_date;
                    // Whichever label was chosen receives the debt date formatted with the same
                    // pattern that the expiration date uses.
                    String paidDate = String.format(getString(id), debt.getFormattedDate(formatDate));

                    DataDetailDialog.DataModel dataModel = DataDetailDialog.buildModel(
                            String.format(getString(R.string.expiration_date),
                                    debt.getFormattedExpDate(formatDate)),
                            paidDate,
                            String.format(getString(R.string.format_amount), Float.valueOf(debt.amount)),
                            debt.message,
                            null
                    );
                    // The button name and colour are set after buildModel, because that method
                    // takes no arguments for them; both come from the debt's status.
                    dataModel.buttonName = debt.getStatus(getContext());
                    dataModel.buttonColor = debt.getStatusColor();
                    DataDetailDialog.newInstance(dataModel).show(getFragmentManager(), "DataDetailDialog");
                }
            }));
        } else {
            // This path only ever makes the message visible; nothing here hides it again.
            mTVMessage.setVisibility(View.VISIBLE);
            mTVMessage.setText(R.string.no_debts);
        }
    }
}
