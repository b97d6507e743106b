/*
 * Loads debts for the debts view. loadDebts shows the loader and hands a listener to a new
 * DebtsInteractor. When the reply arrives, the listener hides the loader and passes the view
 * either the result or the exception message.
 */
package ar.gob.fentatix.presenters;

import ar.gob.fentatix.contracts.DebtsContract;
import ar.gob.fentatix.interactors.DebtsInteractor;
import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.network.models.DebtsResult;

/**
 * Presenter used to manage the Debts Request
 */
public class DebtsPresenter extends BasePresenter<DebtsContract.View> implements DebtsContract.Presenter {
    
    
    public DebtsPresenter(DebtsContract.View view) {
        super(view);
    }
    
    @Override
    public void loadDebts() {
        // getView throws IllegalStateException if the view is already detached, so loadDebts must
        // be called while the view is attached.
        getView().showLoaderView();
        DebtsInteractor interactor = new DebtsInteractor();
        interactor.loadDebts(new OnServiceListener<DebtsResult>() {
            @Override
            public void onSuccess(DebtsResult result) {
                // The reply can arrive after the view is detached; returning here keeps getView
                // from throwing.
                if (isDetached()) return;
                getView().hideLoaderView();
                getView().onDebtsLoaded(result);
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
