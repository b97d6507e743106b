/*
 * Reads the user's token or requests a new one: loadToken GETs ME_TOKEN and createToken GETs
 * ME_TOKEN_NEW. Each builds its own Retrofit client for API_HOST with true as the second argument
 * and hands the call to ServiceManager.enqueue, so the listener gets the TokenResult or the error.
 */
package ar.gob.fentatix.interactors;

import ar.gob.fentatix.contracts.MyTokenContract;
import ar.gob.fentatix.network.BaseResult;
import ar.gob.fentatix.network.ServiceCatalog;
import ar.gob.fentatix.network.ServiceManager;
import ar.gob.fentatix.network.models.TokenResult;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;

/**
 * Obtiene y genera el token del usuario
 */

public class MyTokenInteractor implements MyTokenContract.Interactor {

    @Override
    public void loadToken(OnServiceListener<TokenResult> listener) {
        Retrofit retrofit = ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST, true).build();
        MyTokenService service = retrofit.create(MyTokenService.class);
        Call<BaseResult<TokenResult>> request = service.loadToken();
        ServiceManager.enqueue(request, listener);
    }

    @Override
    public void createToken(OnServiceListener<TokenResult> listener) {
        Retrofit retrofit = ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST, true).build();
        MyTokenService service = retrofit.create(MyTokenService.class);
        Call<BaseResult<TokenResult>> request = service.createToken();
        ServiceManager.enqueue(request, listener);
    }

    public interface MyTokenService {

        @GET(ServiceCatalog.ME_TOKEN)
        Call<BaseResult<TokenResult>> loadToken();

        /**
         * Creation is also a plain GET with no body; only the path differs from loadToken.
         */
        @GET(ServiceCatalog.ME_TOKEN_NEW)
        Call<BaseResult<TokenResult>> createToken();
    }

}
