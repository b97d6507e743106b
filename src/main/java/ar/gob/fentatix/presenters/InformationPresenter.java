/*
 * Loads FAQs for the information view. loadFaqs shows the loader and asks a new
 * InformationInteractor for the FAQs. When the reply arrives, the listener hides the loader and
 * passes the view either the result or the exception message, unless the view has been detached in
 * the meantime.
 */
package ar.gob.fentatix.presenters;

import ar.gob.fentatix.contracts.InformationContract;
import ar.gob.fentatix.interactors.InformationInteractor;
import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.network.models.FaqsResult;

/**
 * Presenter used to load Faq's
 */

public class InformationPresenter extends BasePresenter<InformationContract.View> implements InformationContract.Presenter {
    public InformationPresenter(InformationContract.View view) {
        super(view);
    }
    
    @Override
    public void loadFaqs() {
        // getView throws IllegalStateException after detachView, so this method must be called
        // while the view is attached.
        getView().showLoaderView();
        InformationInteractor interactor = new InformationInteractor();
        interactor.loadFaqs(new OnServiceListener<FaqsResult>() {
            @Override
            public void onSuccess(FaqsResult result) {
                if (isDetached()) return;
                getView().hideLoaderView();
                getView().onFaqsLoaded(result);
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
