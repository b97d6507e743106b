/*
 * Fetches debts with a GET to ServiceCatalog.ME_DEBTS. It builds a Retrofit client for API_HOST on
 * each call and hands the request to ServiceManager.enqueue, whose listener is typed on
 * DebtsResult rather than BaseResult.
 */
package ar.gob.fentatix.interactors;

import ar.gob.fentatix.contracts.DebtsContract;
import ar.gob.fentatix.network.BaseResult;
import ar.gob.fentatix.network.ServiceCatalog;
import ar.gob.fentatix.network.ServiceManager;
import ar.gob.fentatix.network.models.DebtsResult;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;

/**
 * Datos de deudas
 */

public class DebtsInteractor implements DebtsContract.Interactor {

    @Override
    public void loadDebts(OnServiceListener<DebtsResult> listener) {
        Retrofit retrofit = ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST, true).build();
        DebtsService service = retrofit.create(DebtsService.class);
        Call<BaseResult<DebtsResult>> request = service.loadDebts();
        ServiceManager.enqueue(request, listener);
    }

    /**
     * Retrofit builds an implementation of this interface at run time; its one method maps to GET
     * ME_DEBTS relative to API_HOST.
     */
    public interface DebtsService {

        @GET(ServiceCatalog.ME_DEBTS)
        Call<BaseResult<DebtsResult>> loadDebts();
    }
}
