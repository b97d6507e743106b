/*
 * Loads the user's sanctions and passes the result to the view. The loader is shown before the
 * request and hidden in both callbacks. A failure shows the exception's message.
 */
package ar.gob.fentatix.presenters;

import ar.gob.fentatix.contracts.SanctionsContract;
import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.interactors.SanctionsInteractor;
import ar.gob.fentatix.network.models.SanctionsResult;

public class SanctionsPresenter extends BasePresenter<SanctionsContract.View> implements SanctionsContract.Presenter {

    public SanctionsPresenter(SanctionsContract.View view) {
        super(view);
    }

    @Override
    public void loadSanctions() {
        getView().showLoaderView();

        // A new interactor is created per call.
        new SanctionsInteractor().loadSanctions(new OnServiceListener<SanctionsResult>() {
            @Override
            public void onSuccess(SanctionsResult sanctionsResult) {
                // A reply that arrives after the view has detached is dropped without any view
                // call.
                if (isDetached()) return;
                getView().hideLoaderView();
                getView().onSanctionsLoaded(sanctionsResult);
            }

            @Override
            public void onFailure(Exception e) {
                if (isDetached()) return;
                getView().hideLoaderView();
                getView().showMessage(e.getMessage());
            }
        });
    }
}
