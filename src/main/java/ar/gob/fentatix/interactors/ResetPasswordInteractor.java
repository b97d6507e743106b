/*
 * Requests a password reset by posting the given email as a form field to the FORGOT_PIN endpoint
 * on the API host. The call and the caller's listener are handed to ServiceManager.enqueue, which
 * reports the outcome.
 */
package ar.gob.fentatix.interactors;

import ar.gob.fentatix.contracts.ResetPasswordContract;
import ar.gob.fentatix.network.BaseResult;
import ar.gob.fentatix.network.ServiceCatalog;
import ar.gob.fentatix.network.ServiceManager;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class ResetPasswordInteractor implements ResetPasswordContract.Interactor{
    @Override
    public void onResetPassword(String email,final OnServiceListener<Object> listener) {
        Call<BaseResult<Object>> call = ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST,false).build()
                .create(ForgotPasswordService.class).forgotPassword(email);

        ServiceManager.enqueue(call, listener);
    }

    /**
     * Declares the form-encoded POST, whose only field is the email argument sent under the name
     * email.
     */
    public interface ForgotPasswordService {
        @FormUrlEncoded
        @POST(ServiceCatalog.FORGOT_PIN)
        Call<BaseResult<Object>> forgotPassword(
                @Field("email") String email
        );
    }
}
