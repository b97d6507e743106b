/*
 * Fetches the terms-and-conditions contract from SEE_CONTRACT on API_HOST. It builds the Retrofit
 * service with the flag false and hands the caller's listener directly to ServiceManager.enqueue,
 * so the listener receives the UriTermsResult unchanged.
 */
package ar.gob.fentatix.interactors;

import ar.gob.fentatix.contracts.WebViewContract;
import ar.gob.fentatix.network.BaseResult;
import ar.gob.fentatix.network.ServiceCatalog;
import ar.gob.fentatix.network.ServiceManager;
import ar.gob.fentatix.network.models.UriTermsResult;

import retrofit2.Call;
import retrofit2.http.GET;

public class WebViewInteractor implements WebViewContract.Interactor {
    @Override
    public void getTermsAndConditions(OnServiceListener<UriTermsResult> onServiceListener) {
        ServiceManager.enqueue(ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST, false).build().create(ContractService.class).getContractUrl(), onServiceListener);
    }

    public interface ContractService {
        @GET(ServiceCatalog.SEE_CONTRACT)
        Call<BaseResult<UriTermsResult>> getContractUrl();
    }
}
