/*
 * Fetches sanctions with a GET to the ME_SANCTIONS endpoint on the API host, using a Retrofit
 * service built per call. ServiceManager.enqueue then gives the caller's listener the
 * SanctionsResult or the failure.
 */
package ar.gob.fentatix.interactors;

import ar.gob.fentatix.contracts.SanctionsContract;
import ar.gob.fentatix.network.BaseResult;
import ar.gob.fentatix.network.ServiceCatalog;
import ar.gob.fentatix.network.ServiceManager;
import ar.gob.fentatix.network.models.SanctionsResult;

import retrofit2.Call;
import retrofit2.http.GET;

public class SanctionsInteractor implements SanctionsContract.Interactor {
    /**
     * Single GET endpoint whose payload arrives wrapped in BaseResult.
     */
    interface SanctionsService{
        @GET(ServiceCatalog.ME_SANCTIONS)
        Call<BaseResult<SanctionsResult>>loadSanctions();
    }

    @Override
    public void loadSanctions(final OnServiceListener<SanctionsResult> listener) {
        Call<BaseResult<SanctionsResult>> call = ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST,true).build()
                .create(SanctionsService.class).loadSanctions();

        ServiceManager.enqueue(call, listener);
    }
}
