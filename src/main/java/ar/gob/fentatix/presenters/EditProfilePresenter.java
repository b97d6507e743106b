/*
 * Collects profile edits for one view and sends them in a single request. uploadFile and
 * validateCard each call a backend and report back to the view. setImage and setUserData fill the
 * shared mUserData map, and saveData sends that map and clears it on success. setUserData reads
 * the card number and card data left by the latest validateCard, so card fields are only added if
 * it runs after a validation whose reply returned a personalized card.
 */
package ar.gob.fentatix.presenters;

import ar.gob.fentatix.contracts.EditProfileContract;
import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.interactors.StorageInteractor;
import ar.gob.fentatix.interactors.UsersInteractor;
import ar.gob.fentatix.network.models.CardValidationResult;
import ar.gob.fentatix.network.models.FileResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Presenter used to edit the user profile
 */

public class EditProfilePresenter extends BasePresenter<EditProfileContract.View> implements EditProfileContract.Presenter {
    
    /**
     * Card number from the latest validateCard call; it is set before the request, so it stays
     * even when that request fails.
     */
    private String mCardNumber;
    /**
     * Stays null unless the latest validation returned a personalized card, so card fields are
     * only sent for such cards.
     */
    private CardValidationResult mCardData;
    /**
     * Pending fields for the next saveData, keyed by the names sent to the server. A repeated key
     * overwrites the earlier value, and entries survive a failed save because only a successful
     * save clears them.
     */
    private Map<String, String> mUserData = new HashMap<>();
    
    public EditProfilePresenter(EditProfileContract.View view) {
        super(view);
    }
    
    /**
     * The given file type is copied onto the result so the view can tell which image slot was
     * uploaded.
     */
    @Override
    public void uploadFile(String dni, final String fileType, File file) {
        getView().showLoaderView();
        StorageInteractor interactor = new StorageInteractor();
        interactor.uploadImage(StorageInteractor.createRequest(dni, file, fileType), new OnServiceListener<FileResult>() {
            @Override
            public void onSuccess(FileResult result) {
                if (isDetached()) return;
                // Overwrites whatever id the server returned, so setImage can be called with
                // result.id.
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
     * The card number is stored and the earlier card data dropped before the request, so a later
     * validation replaces an earlier one, and one that fails leaves no card to send.
     */
    @Override
    public void validateCard(String dni, final String cardNumber) {
        getView().showLoaderView();
        mCardNumber = cardNumber;
        mCardData = null;
        UsersInteractor interactor = new UsersInteractor();
        interactor.validateCard(dni, cardNumber, new OnServiceListener<CardValidationResult>() {
            @Override
            public void onSuccess(CardValidationResult result) {
                if (isDetached()) return;
                // The view receives non-personalized results too, but these leave mCardData null.
                if (result.isPersonalized) mCardData = result;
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
    public void loadUser() {
        
    }
    
    @Override
    public void saveData() {
        getView().showLoaderView();
        UsersInteractor interactor = new UsersInteractor();
        // Sends the map as it stands; if nothing was set since the last successful save, the map
        // is empty.
        interactor.saveData(mUserData, new OnServiceListener<Object>() {
            @Override
            public void onSuccess(Object response) {
                if (isDetached()) return;
                // Cleared only on success, so after a failure the next saveData sends the same
                // fields again.
                mUserData.clear();
                getView().hideLoaderView();
                getView().editSuccess();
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
    public void changePin(String currentPin, String newPin) {
        getView().showLoaderView();
        new UsersInteractor().changePin(currentPin, newPin, new OnServiceListener<Object>() {
            @Override
            public void onSuccess(Object response) {
                if (isDetached()) return;
                getView().hideLoaderView();
                // Fixed success text; the response body is not used.
                getView().showMessage("El pin se cambió correctamente");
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
     * Only non-empty email and phone values are stored, so passing null or an empty string keeps
     * any earlier value in the map. The card block needs both a stored number and personalized
     * card data, and it copies the three fields of mCardData.data as they are.
     */
    public void setUserData(String email, String phone) {
        if (email != null && !email.isEmpty()) mUserData.put("email", email);
        if (phone != null && !phone.isEmpty()) mUserData.put("phone", phone);
        if (mCardNumber != null && mCardData != null && mCardData.isPersonalized) {
            mUserData.put("external_card_number", mCardNumber);
            mUserData.put("internal_card_number", mCardData.data.cardInternalNumber);
            mUserData.put("card_type", mCardData.data.cardType);
            mUserData.put("card_subtype", mCardData.data.cardSubType);
        }
    }
    
    /**
     * The upload type goes through FileResult.getFileType to get the map key, and the uploaded URL
     * is stored under that key. A second image of the same type replaces the first.
     */
    public void setImage(String type, String url) {
        mUserData.put(FileResult.getFileType(type), url);
    }
}
