/*
 * Loads subscriptions with one GET to the ME_SUBSCRIPTIONS endpoint on the API host. A Retrofit
 * service is built for each call, and ServiceManager.enqueue gives the caller's listener the
 * SubscriptionsResult or the failure.
 */
package ar.gob.fentatix.interactors;

import ar.gob.fentatix.contracts.SeeSubscriptionsContract;
import ar.gob.fentatix.network.BaseResult;
import ar.gob.fentatix.network.ServiceCatalog;
import ar.gob.fentatix.network.ServiceManager;
import ar.gob.fentatix.network.models.SubscriptionsResult;

import retrofit2.Call;
import retrofit2.http.GET;

public class SeeSubscriptionsInteractor implements SeeSubscriptionsContract.Interactor {
    interface SubscriptionsService{
        @GET(ServiceCatalog.ME_SUBSCRIPTIONS)
        Call<BaseResult<SubscriptionsResult>>loadSubscriptions();
    }

    @Override
    public void loadSubscriptions(final OnServiceListener<SubscriptionsResult> listener) {
        // Because the service is built inside the method, no client state is kept between calls.
        Call<BaseResult<SubscriptionsResult>> call = ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST,true).build()
                .create(SubscriptionsService.class).loadSubscriptions();

        ServiceManager.enqueue(call, listener);
    }
}
