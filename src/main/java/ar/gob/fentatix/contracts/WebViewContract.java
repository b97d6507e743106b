/*
 * The interactor fetches a UriTermsResult without arguments, while the view is handed a plain url
 * string through onTermsLoaded.
 */
package ar.gob.fentatix.contracts;

import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.network.models.UriTermsResult;

public interface WebViewContract {

    interface View extends BaseContract.View {
        void onTermsLoaded(String url);
    }

    interface Presenter {
        void getTermsAndConditions(final String url);
    }

    interface Interactor {
        void getTermsAndConditions(OnServiceListener<UriTermsResult> onServiceListener);
    }

}
