package ar.gob.fentatix.contracts;

import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.network.models.CardValidationResult;
import ar.gob.fentatix.network.models.FileResult;

import com.mercadopago.model.Token;

import java.io.File;
import java.util.Map;

/**
 * Contract that links the components of the third registration step: identity documents and
 * cards.
 */
public interface RegisterStep3Contract {

    /**
     * View contract for the third registration step.
     */
    interface View extends BaseContract.View {

        /**
         * Receives the uploaded image.
         *
         * @param fileResult result of the upload, its id holds the type of the file
         */
        void onImageUploadSuccess(FileResult fileResult);

        /**
         * Receives the result of validating the card.
         *
         * @param responseData result of the validation
         */
        void onCardSuccess(CardValidationResult responseData);

        /**
         * Called when the credit card was validated.
         *
         * @param creditCardNumber number of the credit card
         */
        void onCreditCardSuccess(String creditCardNumber);

        /**
         * Keeps the token MercadoPago gave for the credit card.
         *
         * @param token MercadoPago card token
         */
        void setCreditCardToken(Token token);
    }

    /**
     * Interactor for files and cards of the registration; every result arrives through the given
     * listener.
     */
    interface Interactor {

        /**
         * Uploads a file.
         *
         * @param data values of the request
         */
        void uploadFile(Map<String, Object> data, OnServiceListener<FileResult> listener);

        /**
         * Validates a card.
         */
        void validateCard(String dni, String cardNumber, OnServiceListener<CardValidationResult> listener);

        /**
         * Validates a credit card.
         */
        void validateCreditCard(String number, String type, String secCode, OnServiceListener<String> listener);
    }

    /**
     * Presenter for the third registration step.
     */
    interface Presenter {

        /**
         * Uploads a file of the user.
         *
         * @param userId   user's document number
         * @param fileType type of the file
         * @param file     file to upload
         */
        void uploadFile(String userId, String fileType, File file);

        /**
         * Validates the user's card.
         *
         * @param dni        user's document number
         * @param cardNumber number of the card
         */
        void validateCard(String dni, String cardNumber);

        /**
         * Validates a credit card.
         *
         * @param cardNumber     number of the card
         * @param securityCode   security code of the card
         * @param expirationDate expiration date of the card
         */
        void validateCreditCard(String cardNumber, String securityCode, String expirationDate);
    }
}
