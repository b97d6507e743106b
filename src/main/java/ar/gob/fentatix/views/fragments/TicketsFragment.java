/*
 * Shows the user's tickets in a SimpleListFragment. The presenter is built in onAttach and asked
 * for the tickets once the view exists. It answers through onTicketsLoaded, which hands the list
 * and a clickable adapter to showList. Tapping a ticket opens a detail dialog, and that dialog's
 * button replaces this screen with the ticket's messages. onDetach releases the presenter,
 * mirroring its creation.
 */
package ar.gob.fentatix.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import ar.gob.fentatix.R;
import ar.gob.fentatix.contracts.TicketsContract;
import ar.gob.fentatix.network.models.TicketsResult;
import ar.gob.fentatix.presenters.TicketsPresenter;
import ar.gob.fentatix.views.activities.BaseActivity;
import ar.gob.fentatix.views.adapters.TicketsAdapter;
import ar.gob.fentatix.views.dialogs.TicketDetailDialog;

/**
 * Lists the user's tickets; a tapped ticket opens its detail, whose respond button opens the
 * ticket's messages.
 */
public class TicketsFragment extends SimpleListFragment implements TicketsContract.View {

    /**
     * Created in onAttach, which the fragment lifecycle runs before onViewCreated, so loadTickets
     * always finds it set.
     */
    private TicketsPresenter mPresenter;

    /**
     * The arguments bundle stays empty; the list needs no parameters.
     */
    public static TicketsFragment newInstance() {
        Bundle args = new Bundle();
        TicketsFragment fragment = new TicketsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.tickets));
        // Runs on every view creation, so a recreated view fetches the tickets again.
        mPresenter.loadTickets();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mPresenter = new TicketsPresenter(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mPresenter.detachView();
    }

    @Override
    public void onTicketsLoaded(TicketsResult ticketResult) {
        // The same ticket list feeds both showList and the adapter; R.string.no_tickets is the
        // message passed for an empty result, and the lambda receives the tapped ticket.
        showList(ticketResult.tickets, new TicketsAdapter(ticketResult.tickets, ticket -> {
            TicketDetailDialog dialog = TicketDetailDialog.newInstance(ticket);
            // setOnClickListener returns the dialog, which lets show be chained; the dialog is
            // dismissed before the swap so it does not stay over the messages screen.
            dialog.setOnClickListener(() -> {
                dialog.dismiss();
                getBaseActivity().replaceFragment(TicketMessagesFragment.newInstance(ticket), true,
                        BaseActivity.Animations.Companion.getSlideRightToLeft());
            }).show(getFragmentManager(), "TicketDetailDialog");
        }), R.string.no_tickets);
    }
}
