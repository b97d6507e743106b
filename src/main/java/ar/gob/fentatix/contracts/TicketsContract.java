/*
 * The presenter's loadTickets asks the interactor for tickets, and its listener's TicketsResult
 * reaches the view through onTicketsLoaded.
 */
package ar.gob.fentatix.contracts;

import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.network.models.TicketsResult;

public interface TicketsContract {

    interface View extends BaseContract.View {
        void onTicketsLoaded(TicketsResult ticketResult);
    }

    interface Presenter {
        void loadTickets();
    }

    interface Interactor {
        void loadTickets(OnServiceListener<TicketsResult> onServiceListener);
    }
}
