/*
 * Loads tickets with a GET to the ME_TICKETS endpoint on the API host and lets
 * ServiceManager.enqueue report the TicketsResult or the failure to the caller's listener.
 */
package ar.gob.fentatix.interactors;

import ar.gob.fentatix.contracts.TicketsContract;
import ar.gob.fentatix.network.BaseResult;
import ar.gob.fentatix.network.ServiceCatalog;
import ar.gob.fentatix.network.ServiceManager;
import ar.gob.fentatix.network.models.TicketsResult;

import retrofit2.Call;
import retrofit2.http.GET;

public class TicketsInteractor implements TicketsContract.Interactor {
    interface TicketsService{
        @GET(ServiceCatalog.ME_TICKETS)
        Call<BaseResult<TicketsResult>> loadTickets();
    }


    @Override
    public void loadTickets(final OnServiceListener<TicketsResult> listener) {
        // A new Retrofit service is created on each load, and no result is cached here.
        Call<BaseResult<TicketsResult>> call = ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST,true).build()
                .create(TicketsService.class).loadTickets();

        ServiceManager.enqueue(call, listener);
    }
}
