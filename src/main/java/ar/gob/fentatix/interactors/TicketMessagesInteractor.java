/*
 * Posts a message on a ticket as a form-encoded request carrying user id, ticket id, message text
 * and an image path. The call and the listener go to ServiceManager.enqueue, which reports the
 * ReplyResult or the failure.
 */
package ar.gob.fentatix.interactors;

import ar.gob.fentatix.contracts.TicketMessagesContract;
import ar.gob.fentatix.network.BaseResult;
import ar.gob.fentatix.network.ServiceCatalog;
import ar.gob.fentatix.network.ServiceManager;
import ar.gob.fentatix.network.models.ReplyResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class TicketMessagesInteractor implements TicketMessagesContract.Interactor{
    /**
     * All four values go out as plain form fields. The file field carries the path string passed
     * as pathImage, not the file's bytes, and the long ticket id is sent as decimal text.
     */
    public interface TicketMessagesService {
        @FormUrlEncoded
        @POST(ServiceCatalog.ME_TICKETS_MESSAGES)
        Call<BaseResult<ReplyResult>> postMessage(
                @Field("id_user") String userId,
                @Field("id_ticket") long idTicket,
                @Field("message") String message,
                @Field("file") String file
        );
    }

    @Override
    public void sendMessage(String idUser, long idTicket, String message, String pathImage, OnServiceListener<ReplyResult> listener) {
        Call<BaseResult<ReplyResult>> call = ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST,true).build()
                .create(TicketMessagesService.class)
                .postMessage(
                    idUser,
                    idTicket,
                    message,
                    pathImage
                );

        ServiceManager.enqueue(call, listener);
    }
}
