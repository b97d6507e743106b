/*
 * Loads the user's failure history. loadFailures shows the loader and asks a new
 * FailuresInteractor for the list. When the reply arrives, the listener hides the loader and
 * passes the view either the result or the exception message, unless the view has been detached in
 * the meantime.
 */
package ar.gob.fentatix.presenters;

import ar.gob.fentatix.contracts.FailuresHistoryContract;
import ar.gob.fentatix.interactors.FailuresInteractor;
import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.network.models.FailuresResult;

/**
 * Presenter used to manage the failures request and show its result
 */

public class FailuresHistoryPresenter extends BasePresenter<FailuresHistoryContract.View> implements FailuresHistoryContract.Presenter {
    public FailuresHistoryPresenter(FailuresHistoryContract.View view) {
        super(view);
    }
    
    @Override
    public void loadFailures() {
        // getView throws once the view is detached, so this method must be called while the view
        // is attached.
        getView().showLoaderView();
        FailuresInteractor interactor = new FailuresInteractor();
        interactor.loadFailures(new OnServiceListener<FailuresResult>() {
            @Override
            public void onSuccess(FailuresResult result) {
                if (isDetached()) return;
                getView().hideLoaderView();
                getView().onFailuresLoaded(result);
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
