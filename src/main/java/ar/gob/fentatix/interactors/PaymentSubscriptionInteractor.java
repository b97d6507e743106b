/*
 * Posts a subscription purchase as a form-encoded request to ServiceCatalog.PURCHASES. Two
 * overloads share the path. The shorter sends the subscription id, card token and card type, and
 * the longer adds a tourist card token, so the argument count alone decides which one runs. Each
 * call builds its own Retrofit client and passes the request and the caller's listener to
 * ServiceManager.enqueue.
 */
package ar.gob.fentatix.interactors;

import ar.gob.fentatix.contracts.PaymentSubscriptionContract;
import ar.gob.fentatix.network.BaseResult;
import ar.gob.fentatix.network.ServiceCatalog;
import ar.gob.fentatix.network.ServiceManager;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Realiza el pago de una suscripcion
 */

public class PaymentSubscriptionInteractor implements PaymentSubscriptionContract.Interactor {

    @Override
    public void paySubscription(int option_id, String token, String cardType, OnServiceListener<Object> onServiceListener) {
        Retrofit retrofit = ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST, true).build();
        PaymentSubscriptionInteractor.PaymentService service = retrofit.create(PaymentSubscriptionInteractor.PaymentService.class);
        Call<BaseResult<Object>> request = service.purchase(option_id, token, cardType);
        ServiceManager.enqueue(request, onServiceListener);
    }

    @Override
    public void paySubscription(int option_id, String token, String touristToken, String cardType, OnServiceListener<Object> onServiceListener) {
        Retrofit retrofit = ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST, true).build();
        PaymentSubscriptionInteractor.PaymentService service = retrofit.create(PaymentSubscriptionInteractor.PaymentService.class);
        Call<BaseResult<Object>> request = service.purchase(option_id, token, touristToken, cardType);
        ServiceManager.enqueue(request, onServiceListener);
    }

    public interface PaymentService {

        @FormUrlEncoded
        @POST(ServiceCatalog.PURCHASES)
        Call<BaseResult<Object>> purchase(@Field("id_subscription") int option_id, @Field("card_token") String token, @Field("card_type") String cardType);

        @FormUrlEncoded
        @POST(ServiceCatalog.PURCHASES)
        Call<BaseResult<Object>> purchase(@Field("id_subscription") int option_id, @Field("card_token") String token, @Field("card_token_tourist") String touristToken, @Field("card_type") String cardType);
    }
}
