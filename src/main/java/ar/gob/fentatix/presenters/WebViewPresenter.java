/*
 * Resolves the address the web view opens for the terms and conditions. A request is made only
 * when the given base equals ServiceCatalog.PDF_LOADER. In that case the returned reglamentation
 * value is appended to that prefix. Any other base goes to the view unchanged and no loader is
 * shown.
 */
package ar.gob.fentatix.presenters;

import ar.gob.fentatix.contracts.WebViewContract;
import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.interactors.WebViewInteractor;
import ar.gob.fentatix.network.ServiceCatalog;
import ar.gob.fentatix.network.models.UriTermsResult;

public class WebViewPresenter extends BasePresenter<WebViewContract.View> implements WebViewContract.Presenter {
    public WebViewPresenter(WebViewContract.View view) {
        super(view);
    }

    @Override
    public void getTermsAndConditions(String baseUrlWeb) {
        if (ServiceCatalog.PDF_LOADER.equals(baseUrlWeb)) {

            getView().showLoaderView();
            new WebViewInteractor().getTermsAndConditions(new OnServiceListener<UriTermsResult>() {
                @Override
                public void onSuccess(UriTermsResult response) {
                    getView().hideLoaderView();
                    // The reglamentation value is appended directly after PDF_LOADER, with no
                    // separator added here.
                    getView().onTermsLoaded(ServiceCatalog.PDF_LOADER + response.reglamentation);
                }

                @Override
                public void onFailure(Exception error) {
                    getView().hideLoaderView();
                    getView().showMessage(error.getMessage());
                }
            });
        } else  {
            // Any non-PDF_LOADER value, including an empty string, is handed to the view
            // unchanged.
            getView().onTermsLoaded(baseUrlWeb);
        }
    }
}
