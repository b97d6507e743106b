package ar.gob.fentatix.network;

import ar.gob.fentatix.app.AppSettings;
import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.models.User;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceManager {

    public static final String GENERIC_SERVICE_ERROR = "<<Generic_Error>>";

    /**
     * Every client gets the fixed User-Agent and Content-Language headers plus whatever is in the
     * map. An empty map adds nothing more.
     */
    private static OkHttpClient buildBaseClient(final HashMap<String, String> headers) {

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        // Sin headers ni cuerpos en el log: llevan la API key y los tokens del usuario
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // Interceptors run in the order they are added. Logging therefore sees the request before
        // the headers below are attached.
        return new OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    final Request.Builder builder = chain.request().newBuilder()
                        .header("User-Agent", "Android")
                        .header("Content-Language", Locale.getDefault().getLanguage());

                    Set<String> keys = headers.keySet();
                    for (String key :keys) {
                        try {
                            // A null value makes addHeader throw. That header is skipped and the
                            // request still goes out.
                            builder.addHeader(key, headers.get(key));
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    return chain.proceed(builder.build());
                }
            })
            .build();
    }

    /**
     * Este método es usado para generar un builder para generar el servicio que ejecutará el API.
     * @param baseUrl, el URL base del cual partir
     * @param withAuthHeaders, si el servicio necesita autenticación
     * @return {Retrofit.Builder}
     */
    public static Retrofit.Builder createServiceBuilder(String baseUrl, boolean withAuthHeaders) {

        Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create());

        final HashMap<String, String> headers = new HashMap<>();

        if (withAuthHeaders) {
            try {
                // Without a session getHeaders returns null, so the dereference throws. The catch
                // then leaves the map empty and the request is sent unauthenticated.
                User.Headers userHeaders = AppSettings.getHeaders();
                // Headers are read once, when the builder is made. A service built before login or
                // a token change keeps the old values.
                headers.put("X-API-Key", userHeaders.token);
                headers.put("X-User-ID", userHeaders.id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        builder.client(buildBaseClient(headers));

        return builder;
    }

    /**
     * Este método es usado para ejecutar los calls de retrofit de forma asincronica y manejar la
     * respuesta del servicio.
     * @param call {retrofit2.Call}
     * @param listener {OnServiceListener}
     * @param <T> tipo del dato dentro de BaseResult
     */
    public static <T> void enqueue(Call<BaseResult<T>> call, final OnServiceListener<T> listener) {
        call.enqueue(new Callback<BaseResult<T>>() {
            @Override
            public void onResponse(Call<BaseResult<T>> call, retrofit2.Response<BaseResult<T>> response) {
                if (response.isSuccessful()) {
                    // Only data is forwarded, and status and message are dropped. An empty
                    // successful body makes body() null and throws here.
                    listener.onSuccess(response.body().data);
                }
                else {
                    try {
                        // Error bodies are expected to be JSON with a "message" field. Anything
                        // else, or a missing body, falls back to GENERIC_SERVICE_ERROR.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        listener.onFailure(new Exception(jObjError.getString("message")));
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onFailure(new Exception(GENERIC_SERVICE_ERROR));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResult<T>> call, Throwable t) {
                // Si el servicio falla completamente el error no va a tener mensaje.
                listener.onFailure(new Exception(GENERIC_SERVICE_ERROR, t));
            }
        });
    }

    /**
     * Este método es usado para ejecutar los calls de retrofit de forma asincronica y manejar la
     * respuesta del servicio.
     * @param call {retrofit2.Call}
     * @param listener {OnServiceListener}
     * @param <T> tipo del resultado
     */
    public static <T> void enqueueGenericCall(Call<T> call, final OnServiceListener<T> listener) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, retrofit2.Response<T> response) {
                // The whole body is passed on, with no BaseResult envelope. This is for services
                // that do not use it.
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                }
                else {
                    try {
                        // The raw error body text becomes the exception message, so it may be JSON
                        // or HTML.
                        listener.onFailure(new Exception(response.errorBody().string()));
                    } catch (IOException | NullPointerException e) {
                        e.printStackTrace();
                        listener.onFailure(new Exception(GENERIC_SERVICE_ERROR));
                    }
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Si el servicio falla completamente el error no va a tener mensaje.
                listener.onFailure(new Exception(GENERIC_SERVICE_ERROR, t));
            }
        });
    }

}
