/*
 * Loads the ticket list through TicketsInteractor and hands the whole TicketsResult to the view.
 * The loader shows while the request is pending.
 */
package ar.gob.fentatix.presenters;

import ar.gob.fentatix.contracts.TicketsContract;
import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.interactors.TicketsInteractor;
import ar.gob.fentatix.network.models.TicketsResult;

public class TicketsPresenter extends BasePresenter<TicketsContract.View> implements TicketsContract.Presenter {

    public TicketsPresenter(TicketsContract.View view) {
        super(view);
    }

    @Override
    public void loadTickets() {
        getView().showLoaderView();
        new TicketsInteractor().loadTickets(
                new OnServiceListener<TicketsResult>() {
                    @Override
                    public void onSuccess(TicketsResult response) {
                        // A detached presenter skips every view call, including hiding the loader.
                        if (isDetached())
                            return;
                        getView().hideLoaderView();
                        getView().onTicketsLoaded(response);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        if (isDetached())
                            return;
                        // The error text is shown before the loader is hidden.
                        getView().showMessage(error.getMessage());
                        getView().hideLoaderView();
                    }
                });
    }
}
