/*
 * Handles a registration step that uploads document files and validates a card, sending each
 * request through one RegisterStep3Interactor. Every request shows the loader, hides it in both
 * callbacks, and then passes the result to the view or shows the error message.
 */
package ar.gob.fentatix.presenters;

import ar.gob.fentatix.contracts.RegisterStep3Contract;
import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.interactors.RegisterStep3Interactor;
import ar.gob.fentatix.network.models.CardValidationResult;
import ar.gob.fentatix.network.models.FileResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RegisterStep3Presenter extends BasePresenter<RegisterStep3Contract.View> implements RegisterStep3Contract.Presenter {

    private final RegisterStep3Interactor mInteractor;

    public RegisterStep3Presenter(RegisterStep3Contract.View view) {
        super(view);

        mInteractor = new RegisterStep3Interactor();
    }

    @Override
    public void uploadFile(String userId, final String fileType, File file) {
        getView().showLoaderView();

        // The upload parameters are keyed by name. fileType is sent under both "id" and
        // "fileType", and the user id is sent under "dni".
        Map<String, Object> values = new HashMap<>();
        values.put("id", fileType);
        values.put("file", file);
        values.put("dni", userId);
        values.put("fileType", fileType);

        mInteractor.uploadFile(values, new OnServiceListener<FileResult>() {
            @Override
            public void onSuccess(FileResult result) {
                if (isDetached()) return;
                // The returned id is overwritten with the requested fileType so the view can tell
                // which upload finished, which matters when several files are uploaded one after
                // another.
                result.id = fileType;
                getView().hideLoaderView();
                getView().onImageUploadSuccess(result);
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
     * Validates a card using the user's document number and the card number; the whole result is
     * passed to the view.
     */
    @Override
    public void validateCard(String dni, String cardNumber) {
        // The loader is hidden in both callbacks, on success before the result reaches the view.
        getView().showLoaderView();

        mInteractor.validateCard(dni, cardNumber, new OnServiceListener<CardValidationResult>() {
            @Override
            public void onSuccess(CardValidationResult result) {
                if (isDetached()) return;
                getView().hideLoaderView();
                getView().onCardSuccess(result);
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
    public void validateCreditCard(String cardNumber, String securityCode, String expirationDate) {

    }
}
