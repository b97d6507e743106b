package ar.gob.fentatix.contracts;

import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.network.models.FailureResult;
import ar.gob.fentatix.network.models.FailureSubTypesResult;
import ar.gob.fentatix.network.models.FailuresResult;
import ar.gob.fentatix.network.models.FileResult;
import ar.gob.fentatix.network.models.StationsResult;

import java.io.File;
import java.util.Map;

/**
 * Contract that links the components of the failure report feature: stations, failure types,
 * image upload and the report itself.
 */
public interface FailureReportContract {

    /**
     * View contract for the failure report form.
     */
    interface View extends BaseContract.View {

        /**
         * Receives the stations the failure can be reported at.
         *
         * @param stations loaded stations
         */
        void onStationsLoaded(StationsResult stations);

        /**
         * Receives the failure types and their questions.
         *
         * @param failureSubTypesResult loaded failure types
         */
        void onSubTypesLoaded(FailureSubTypesResult failureSubTypesResult);

        /**
         * Called when the report was sent.
         */
        void onReportSuccess();

        /**
         * Receives the uploaded image of the failure.
         *
         * @param result result of the upload
         */
        void onImageUploaded(FileResult result);
    }

    /**
     * Interactor for failures: stations, types, reports and the report history; every result
     * arrives through the given listener.
     */
    interface Interactor {

        /**
         * Loads the stations.
         */
        void loadStations(OnServiceListener<StationsResult> listener);

        /**
         * Loads the failure types.
         */
        void loadSubTypes(OnServiceListener<FailureSubTypesResult> listener);

        /**
         * Sends a failure report.
         *
         * @param id_station  station of the failure
         * @param id_subtype  type of the failure
         * @param postData    answers to the questions of the type
         * @param description comment of the user
         * @param img         address of the uploaded image
         * @param listener    listener called when the request ends
         */
        void sendReport(long id_station, int id_subtype, Map<String, String> postData, String description, String img, OnServiceListener<FailureResult> listener);

        /**
         * Loads the failures reported by the user.
         */
        void loadFailures(OnServiceListener<FailuresResult> listener);
    }

    /**
     * Presenter for the failure report form.
     */
    interface Presenter {

        /**
         * Asks for the stations.
         */
        void loadStations();

        /**
         * Asks for the failure types.
         */
        void loadSubTypes();

        /**
         * Uploads the image of the failure.
         *
         * @param file image to upload
         */
        void uploadImage(File file);

        /**
         * Sends the report.
         *
         * @param stationId     station of the failure
         * @param typeOfFailure type of the failure
         * @param answers       answers to the questions of the type
         * @param comment       comment of the user
         * @param imageUri      address of the uploaded image
         */
        void sendReport(long stationId, int typeOfFailure, Map<String, String> answers, String comment, String imageUri);
    }
}
