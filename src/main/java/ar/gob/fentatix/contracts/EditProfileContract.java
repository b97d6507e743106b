package ar.gob.fentatix.contracts;

import ar.gob.fentatix.models.User;
import ar.gob.fentatix.network.models.CardValidationResult;
import ar.gob.fentatix.network.models.FileResult;

import java.io.File;

/**
 * Contract that links the components of the edit profile feature: personal data, documents,
 * card and PIN changes.
 */
public interface EditProfileContract {

    /**
     * View contract for the edit profile screen.
     */
    interface View extends BaseContract.View {

        /**
         * Receives the uploaded image.
         *
         * @param fileResult result of the upload
         */
        void onImageUploadSuccess(FileResult fileResult);

        /**
         * Receives the result of validating the card.
         *
         * @param cardValidationResult result of the validation
         */
        void onCardSuccess(CardValidationResult cardValidationResult);

        /**
         * Shows the user's data in the form.
         *
         * @param user user to show
         */
        void showProfileData(User user);

        /**
         * Called when the profile changes were saved.
         */
        void editSuccess();
    }

    /**
     * Presenter for the edit profile screen.
     */
    interface Presenter {

        /**
         * Uploads a file of the user.
         *
         * @param dni      the user's document number, passed to the storage request
         * @param fileType type of the file (tag of the pressed button)
         * @param file     file to upload
         */
        void uploadFile(String dni, String fileType, File file);

        /**
         * Validates the user's card.
         *
         * @param dni        user's document number
         * @param cardNumber number of the card
         */
        void validateCard(String dni, String cardNumber);

        /**
         * Loads the user's data.
         */
        void loadUser();

        /**
         * Saves the profile data.
         */
        void saveData();

        /**
         * Changes the user's PIN.
         *
         * @param currentPin current PIN
         * @param newPin     new PIN
         */
        void changePin(String currentPin, String newPin);
    }
}
