/*
 * Serves the third registration step by delegating, with a new helper interactor created on each
 * call. File uploads go to StorageInteractor.uploadImage and card checks go to
 * UsersInteractor.validateCard, with the caller's listener passed through unchanged.
 */
package ar.gob.fentatix.interactors;

import ar.gob.fentatix.contracts.RegisterStep3Contract;
import ar.gob.fentatix.network.models.CardValidationResult;
import ar.gob.fentatix.network.models.FileResult;

import java.util.Map;

/**
 * Sube archivos y valida tarjetas durante el registro
 */
public class RegisterStep3Interactor implements RegisterStep3Contract.Interactor {

    @Override
    public void uploadFile(Map<String, Object> data, OnServiceListener<FileResult> listener) {
        // The data map is forwarded unchanged, so the caller must set whatever keys the upload
        // needs.
        StorageInteractor interactor = new StorageInteractor();
        interactor.uploadImage(data, listener);
    }

    @Override
    public void validateCard(String dni, String cardNumber, OnServiceListener<CardValidationResult> listener) {
        UsersInteractor interactor = new UsersInteractor();
        interactor.validateCard(dni, cardNumber, listener);
    }

    @Override
    public void validateCreditCard(String number, String type, String secCode, OnServiceListener<String> listener) {
    }
}
