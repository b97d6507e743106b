/*
 * Drives a failure-report screen through four independent requests: stations and failure subtypes
 * to fill the form, an image upload, and the report itself. Each method shows the loader, creates
 * a new interactor and passes a listener. Unless the view has been detached, the listener hides
 * the loader and forwards either the result or the exception message. The presenter keeps no state
 * between calls, so the view supplies the station, type, answers, comment and image URI to
 * sendReport.
 */
package ar.gob.fentatix.presenters;

import ar.gob.fentatix.contracts.FailureReportContract;
import ar.gob.fentatix.interactors.FailuresInteractor;
import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.interactors.StorageInteractor;
import ar.gob.fentatix.network.models.FailureResult;
import ar.gob.fentatix.network.models.FailureSubTypesResult;
import ar.gob.fentatix.network.models.FileResult;
import ar.gob.fentatix.network.models.StationsResult;

import java.io.File;
import java.util.Map;

/**
 * Presenter used to report a failure
 */

public class FailureReportPresenter extends BasePresenter<FailureReportContract.View> implements FailureReportContract.Presenter {
    public FailureReportPresenter(FailureReportContract.View view) {
        super(view);
    }
    
    /**
     * Each method calls getView before its request, and getView throws after detachView, so these
     * methods must only be called while the view is attached. Only the callbacks guard against a
     * detached view.
     */
    @Override
    public void loadStations() {
        getView().showLoaderView();
        FailuresInteractor interactor = new FailuresInteractor();
        interactor.loadStations(new OnServiceListener<StationsResult>() {
            @Override
            public void onSuccess(StationsResult result) {
                if (isDetached()) return;
                getView().hideLoaderView();
                getView().onStationsLoaded(result);
            }
            
            @Override
            public void onFailure(Exception e) {
                if (isDetached()) return;
                getView().hideLoaderView();
                getView().showMessage(e.getMessage());
            }
        });
    }
    
    /**
     * Takes no station or type and does not depend on loadStations, so the two calls can be in
     * flight together. Each call shows and hides the loader on its own.
     */
    @Override
    public void loadSubTypes() {
        getView().showLoaderView();
        FailuresInteractor interactor = new FailuresInteractor();
        interactor.loadSubTypes(new OnServiceListener<FailureSubTypesResult>() {
            @Override
            public void onSuccess(FailureSubTypesResult result) {
                if (isDetached()) return;
                getView().hideLoaderView();
                getView().onSubTypesLoaded(result);
            }
            
            @Override
            public void onFailure(Exception e) {
                if (isDetached()) return;
                getView().hideLoaderView();
                getView().showMessage(e.getMessage());
            }
        });
    }
    
    @Override
    public void uploadImage(File file) {
        getView().showLoaderView();
        StorageInteractor interactor = new StorageInteractor();
        // Built by createFailureRequest, which takes only the file; the profile upload passes a
        // DNI and a file type. The view gets the FileResult unchanged.
        interactor.uploadImage(StorageInteractor.createFailureRequest(file),
                new OnServiceListener<FileResult>() {
                    @Override
                    public void onSuccess(FileResult result) {
                        if (isDetached()) return;
                        getView().hideLoaderView();
                        getView().onImageUploaded(result);
                    }
                    
                    @Override
                    public void onFailure(Exception e) {
                        if (isDetached()) return;
                        getView().hideLoaderView();
                        getView().showMessage(e.getMessage());
                    }
                });
    }
    
    /**
     * All report fields go to the interactor unchanged, and the interactor builds the request.
     */
    @Override
    public void sendReport(long stationId, int typeOfFailure, Map<String, String> answers,
                           String comment, String imageUri) {
        getView().showLoaderView();
        FailuresInteractor interactor = new FailuresInteractor();
        interactor.sendReport(stationId, typeOfFailure, answers, comment, imageUri,
                new OnServiceListener<FailureResult>() {
                    @Override
                    public void onSuccess(FailureResult result) {
                        if (isDetached()) return;
                        getView().hideLoaderView();
                        // The FailureResult body is dropped; the view is only told that the report
                        // went through.
                        getView().onReportSuccess();
                    }
                    
                    @Override
                    public void onFailure(Exception e) {
                        if (isDetached()) return;
                        getView().hideLoaderView();
                        getView().showMessage(e.getMessage());
                    }
                });
    }
}
