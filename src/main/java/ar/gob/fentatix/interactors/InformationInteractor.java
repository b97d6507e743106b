/*
 * Fetches the FAQ list with a GET to ServiceCatalog.FAQS. It builds a Retrofit client for API_HOST
 * on each call with false as the builder's second argument, unlike the debts and token
 * interactors, which pass true. The caller's listener receives the FaqsResult or the failure.
 */
package ar.gob.fentatix.interactors;

import ar.gob.fentatix.contracts.InformationContract;
import ar.gob.fentatix.network.BaseResult;
import ar.gob.fentatix.network.ServiceCatalog;
import ar.gob.fentatix.network.ServiceManager;
import ar.gob.fentatix.network.models.FaqsResult;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;

public class InformationInteractor implements InformationContract.Interactor {

    public interface InformationService {

        @GET(ServiceCatalog.FAQS)
        Call<BaseResult<FaqsResult>> loadFaqs();


    }


    @Override
    public void loadFaqs(OnServiceListener<FaqsResult> listener) {
        Retrofit retrofit = ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST, false).build();
        InformationService service = retrofit.create(InformationService.class);
        Call<BaseResult<FaqsResult>> request = service.loadFaqs();
        ServiceManager.enqueue(request, listener);
    }
}
