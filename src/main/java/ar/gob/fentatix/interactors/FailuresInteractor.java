/*
 * Calls the failure-report endpoints: it loads stations and failure subtypes, posts a new report
 * and lists reported failures. Every method builds a fresh Retrofit client for API_HOST with true
 * as the builder's second argument and creates FailureReportService from it. It then passes the
 * call and the caller's listener to ServiceManager.enqueue, and that listener is typed on the
 * payload inside BaseResult.
 */
package ar.gob.fentatix.interactors;

import ar.gob.fentatix.contracts.FailureReportContract;
import ar.gob.fentatix.network.BaseResult;
import ar.gob.fentatix.network.ServiceCatalog;
import ar.gob.fentatix.network.ServiceManager;
import ar.gob.fentatix.network.models.FailureResult;
import ar.gob.fentatix.network.models.FailureSubTypesResult;
import ar.gob.fentatix.network.models.FailuresResult;
import ar.gob.fentatix.network.models.StationsResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Carga y envía los reportes de fallas
 */

public class FailuresInteractor implements FailureReportContract.Interactor {

    @Override
    public void loadStations(OnServiceListener<StationsResult> listener) {
        Retrofit retrofit = ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST, true).build();
        FailureReportService service = retrofit.create(FailureReportService.class);
        Call<BaseResult<StationsResult>> request = service.loadStationsSIO();
        ServiceManager.enqueue(request, listener);
    }

    @Override
    public void loadSubTypes(OnServiceListener<FailureSubTypesResult> listener) {
        Retrofit retrofit = ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST, true).build();
        FailureReportService service = retrofit.create(FailureReportService.class);
        Call<BaseResult<FailureSubTypesResult>> request = service.loadFailuresSubTypes();
        ServiceManager.enqueue(request, listener);
    }

    @Override
    public void sendReport(long id_station, int id_subtype, Map<String, String> postData, String description, String img, OnServiceListener<FailureResult> listener) {

        // The request body is one map holding the scalar fields plus two parallel lists;
        // description and img are put in as given.
        Map<String, Object> data = new HashMap<>();
        data.put("id_station", id_station);
        data.put("id_subtype", id_subtype);
        data.put("description", description);
        data.put("img", img);

        // The answer map is split into two lists. Index i of each comes from the same entry when
        // keySet and values iterate in the same order, as they do for the JDK's HashMap,
        // LinkedHashMap and TreeMap. Example: {q1=yes} becomes questions [q1] and answers [yes].
        // An empty map sends two empty lists, and a null postData throws NullPointerException
        // before any request is built.
        ArrayList<String> questions = new ArrayList<>();
        questions.addAll(postData.keySet());
        ArrayList<String> answers = new ArrayList<>();
        answers.addAll(postData.values());

        data.put("questions", questions);
        data.put("answers", answers);

        Retrofit retrofit = ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST, true).build();
        FailureReportService service = retrofit.create(FailureReportService.class);
        Call<BaseResult<FailureResult>> postFailure = service.postFailure(data);
        ServiceManager.enqueue(postFailure, listener);
    }

    @Override
    public void loadFailures(OnServiceListener<FailuresResult> listener) {
        Retrofit retrofit = ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST, true).build();
        FailureReportService service = retrofit.create(FailureReportService.class);
        Call<BaseResult<FailuresResult>> loadFailures = service.loadFailures();
        ServiceManager.enqueue(loadFailures, listener);
    }

    public interface FailureReportService {

        @GET(ServiceCatalog.STATIONS_SIO)
        Call<BaseResult<StationsResult>> loadStationsSIO();

        @GET(ServiceCatalog.FAILURES_SUBTYPES)
        Call<BaseResult<FailureSubTypesResult>> loadFailuresSubTypes();

        @GET(ServiceCatalog.ME_FAILURES)
        Call<BaseResult<FailuresResult>> loadFailures();

        /**
         * The same ME_FAILURES path serves listing with GET and creation with POST; the whole map
         * is sent as the request body.
         */
        @POST(ServiceCatalog.ME_FAILURES)
        Call<BaseResult<FailureResult>> postFailure(@Body Map<String, Object> data);

        /**
         * Overload of the listing GET that adds from and to as query parameters; loadFailures in
         * this class calls the parameterless version.
         */
        @GET(ServiceCatalog.ME_FAILURES)
        Call<BaseResult<FailuresResult>> loadFailures(@Query("from") String from, @Query("to") String to);

    }
}
