/*
 * Implements the user interactor by building a Retrofit service on ServiceCatalog.API_HOST for
 * each call and handing the resulting Call, with a listener, to ServiceManager.enqueue. The nested
 * OnBoardingService interface declares the HTTP endpoints, and each public method picks one.
 * Several methods pass the caller's listener straight through. loadUser, login and signUp wrap it
 * so that the response token is copied onto the user and saved with AppSettings.setUserData before
 * forwarding. loadUser also answers at once from stored AppSettings data, and file upload is
 * delegated to StorageInteractor.
 */
package ar.gob.fentatix.interactors;

import ar.gob.fentatix.app.AppSettings;
import ar.gob.fentatix.contracts.UserContract;
import ar.gob.fentatix.models.Statistics;
import ar.gob.fentatix.models.User;
import ar.gob.fentatix.network.BaseResult;
import ar.gob.fentatix.network.ServiceCatalog;
import ar.gob.fentatix.network.ServiceManager;
import ar.gob.fentatix.network.models.AppSettingsResult;
import ar.gob.fentatix.network.models.CardValidationResult;
import ar.gob.fentatix.network.models.FileResult;
import ar.gob.fentatix.network.models.UserAllowedReferralResult;
import ar.gob.fentatix.network.models.UserResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public class UsersInteractor implements UserContract.Interactor {

    @Override
    public void loadAppSettings(OnServiceListener<AppSettingsResult> onServiceListener) {
        // Passes the caller's listener straight through and builds the service with the flag
        // false, so the AppSettingsResult reaches the caller unchanged.
        ServiceManager.enqueue(ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST, false).build().create(OnBoardingService.class).loadAppSettings(), onServiceListener);
    }

    @Override
    public void loadUser(OnServiceListener<UserResult> onServiceListener) {
        // Built with the flag true, unlike login and signUp; the wrapper saves the fresh user
        // before the caller sees the result.
        ServiceManager.enqueue(ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST, true).build().create(OnBoardingService.class).loadUser(), new OnServiceListener<UserResult>() {
            @Override
            public void onSuccess(UserResult result) {
                // The token arrives beside the user in UserResult rather than inside it, so it is
                // copied onto the User first; this way the object passed to setUserData carries
                // it.
                result.user.token = result.token;

                AppSettings.setUserData(result.user);
                // Stats are replaced only when monthly trips are present, so a response without
                // them leaves the previously stored stats in place; tripsByWeek is stored as
                // given, even if null.
                if (result.tripsByMonth != null)
                    AppSettings.setUserStats(new Statistics(result.tripsByMonth, result.tripsByWeek));

                onServiceListener.onSuccess(result);
            }

            @Override
            public void onFailure(Exception e) {
                onServiceListener.onFailure(e);
            }
        });

        // Runs right after enqueueing, not inside the callback. The listener is answered from
        // stored data before loadUser returns, and again with server data if the request succeeds,
        // so callers must accept two onSuccess calls.
        Statistics stats = AppSettings.getUserStats();
        User user = AppSettings.getUser();

        UserResult result = new UserResult();
        result.user = user;
        // Stored stats may be absent; the trip lists are then left as the new UserResult created
        // them.
        if (stats != null) {
            result.tripsByMonth = stats.tripsByMonth;
            result.tripsByWeek = stats.tripsByWeek;
        }

        onServiceListener.onSuccess(result);
    }

    @Override
    public void login(String dni, String pass, OnServiceListener<UserResult> onServiceListener) {
        // dni is sent as the form field id and pass as pin (see OnBoardingService.login), and the
        // service is built with the flag false.
        ServiceManager.enqueue(ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST, false).build().create(OnBoardingService.class).login(dni, pass), new OnServiceListener<UserResult>() {
            @Override
            public void onSuccess(UserResult result) {
                // If result or result.user is null, the token copy throws NullPointerException. It
                // is turned into a generic failure, so the caller gets onFailure instead of a
                // crash and nothing is saved.
                try {
                    result.user.token = result.token;

                    AppSettings.setUserData(result.user);

                    onServiceListener.onSuccess(result);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    onServiceListener.onFailure(new Exception("Se produjo un error, por favor intente mas tarde \uD83D\uDE4F"));
                }
            }

            @Override
            public void onFailure(Exception e) {
                onServiceListener.onFailure(e);
            }
        });
    }

    @Override
    public void signUp(Map<String, Object> data, OnServiceListener<UserResult> onServiceListener) {
        // Same flow as login: the data map is sent as the body to REGISTER, and on success the
        // token is copied onto the user and saved before forwarding.
        ServiceManager.enqueue(ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST, false).build().create(OnBoardingService.class).register(data), new OnServiceListener<UserResult>() {
            @Override
            public void onSuccess(UserResult result) {
                // Same null handling as login: a missing user becomes an onFailure with the
                // generic message.
                try {
                    result.user.token = result.token;

                    AppSettings.setUserData(result.user);

                    onServiceListener.onSuccess(result);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    onServiceListener.onFailure(new Exception("Se produjo un error, por favor intente mas tarde \uD83D\uDE4F"));
                }
            }

            @Override
            public void onFailure(Exception e) {
                onServiceListener.onFailure(e);
            }
        });
    }

    @Override
    public void reSendConfirmationEmail(String email, OnServiceListener<String> onServiceListener) {
        // The reply body is ignored; on success the listener gets back the email it asked to
        // resend to, which is why the wrapper is typed Object but the caller's listener is typed
        // String.
        ServiceManager.enqueue(ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST, true).build().create(OnBoardingService.class).reSendEmail(email), new OnServiceListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                onServiceListener.onSuccess(email);
            }

            @Override
            public void onFailure(Exception e) {
                onServiceListener.onFailure(e);
            }
        });
    }

    @Override
    public void changeConfirmationEmail(String email, OnServiceListener<String> onServiceListener) {
        onServiceListener.onFailure(new Exception("No implementado"));
    }

    @Override
    public void uploadFile(Map<String, Object> params, OnServiceListener<FileResult> onServiceListener) {
        // A new StorageInteractor is made for each call, and its results and errors reach the
        // caller's listener directly.
        StorageInteractor storageInteractor = new StorageInteractor();
        storageInteractor.uploadImage(params, onServiceListener);
    }

    @Override
    public void validateCard(String dni, String numberCard, OnServiceListener<CardValidationResult> onServiceListener) {
        // Posts dni and numberCard as the form fields dni and card_number, and hands the
        // CardValidationResult straight to the caller.
        ServiceManager.enqueue(ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST, false).build().create(OnBoardingService.class).isPersonalized(dni, numberCard), onServiceListener);
    }

    @Override
    public void saveData(Map<String, String> params, OnServiceListener<Object> onServiceListener) {
        // PUTs the params map as the body to ServiceCatalog.ME; nothing is written to AppSettings
        // here, so the stored user is not updated by this call.
        ServiceManager.enqueue(ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST, true).build().create(OnBoardingService.class).saveData(params), onServiceListener);
    }

    @Override
    public void changePin(String currentPin, String newPin, OnServiceListener<Object> onServiceListener) {
        // Both PINs go as form fields current_pin and new_pin in a PUT, with the flag true.
        ServiceManager.enqueue(ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST, true).build().create(OnBoardingService.class).changePin(currentPin, newPin), onServiceListener);
    }

    @Override
    public void allowedReferral(OnServiceListener<UserAllowedReferralResult> onServiceListener) {
        ServiceManager.enqueue(ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST, false).build().create(OnBoardingService.class).allowReferral(), onServiceListener);
    }

    /**
     * Retrofit endpoint declarations: paths come from ServiceCatalog constants, and each method
     * returns a BaseResult wrapping the type that the matching interactor listener receives.
     */
    public interface OnBoardingService {
        @GET(ServiceCatalog.APP_SETTINGS)
        Call<BaseResult<AppSettingsResult>> loadAppSettings();

        @GET(ServiceCatalog.ME_DASHBOARD)
        Call<BaseResult<UserResult>> loadUser();

        @FormUrlEncoded
        @POST(ServiceCatalog.LOGIN)
        Call<BaseResult<UserResult>> login(@Field("id") String username,
                                           @Field("pin") String pass);

        /**
         * The whole map is serialized as the request body by the configured converter, so its keys
         * become the submitted field names.
         */
        @POST(ServiceCatalog.REGISTER)
        Call<BaseResult<UserResult>> register(@Body Map<String, Object> data);

        @FormUrlEncoded
        @POST(ServiceCatalog.RE_SEND_EMAIL)
        Call<BaseResult<Object>> reSendEmail(@Field("email") String email);

        @POST(ServiceCatalog.VALIDATE_CARD)
        @FormUrlEncoded
        Call<BaseResult<CardValidationResult>> isPersonalized(@Field("dni") String dni,
                                                              @Field("card_number") String cardNumber);

        /**
         * Sends a body map rather than form fields, unlike changePin.
         */
        @PUT(ServiceCatalog.ME)
        Call<BaseResult<Object>> saveData(@Body Map<String, String> params);

        @FormUrlEncoded
        @PUT(ServiceCatalog.ME_CHANGE_PIN)
        Call<BaseResult<Object>> changePin(@Field("current_pin") String currentPin,
                                     @Field("new_pin") String newPin);

        @GET(ServiceCatalog.ALLOW_REFERRAL)
        Call<BaseResult<UserAllowedReferralResult>> allowReferral();
    }
}
