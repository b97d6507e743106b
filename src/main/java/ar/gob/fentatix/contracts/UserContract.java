package ar.gob.fentatix.contracts;

import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.models.Statistics;
import ar.gob.fentatix.models.User;
import ar.gob.fentatix.network.models.AppSettingsResult;
import ar.gob.fentatix.network.models.CardValidationResult;
import ar.gob.fentatix.network.models.FileResult;
import ar.gob.fentatix.network.models.UserAllowedReferralResult;
import ar.gob.fentatix.network.models.UserResult;

import java.util.Map;

/**
 * Contract for user data and account operations.
 */
public interface UserContract {

    interface View extends BaseContract.View {
        void onUserLoaded(User user);
        void onStatsLoaded(Statistics stats);
    }

    interface Presenter {
        void loadUser();
    }

    /**
     * Interactor with the user, account and card requests; every result is delivered to the given
     * listener.
     */
    interface Interactor {

        void loadUser(OnServiceListener<UserResult> listener);
        void loadAppSettings(OnServiceListener<AppSettingsResult> o);
        void uploadFile(Map<String, Object> data, OnServiceListener<FileResult> listener);
        void signUp(Map<String, Object> data, OnServiceListener<UserResult> listener);
        void login(String email, String password, OnServiceListener<UserResult> loginListener);
        void allowedReferral(OnServiceListener<UserAllowedReferralResult> onServiceListener);
        void saveData(Map<String, String> stringParams, OnServiceListener<Object> listener);
        void validateCard(String number, String type, OnServiceListener<CardValidationResult> listener);
        /**
         * Confirmation email requests report a String result.
         */
        public void changeConfirmationEmail(String email, OnServiceListener<String> listener);
        public void reSendConfirmationEmail(String email, OnServiceListener<String> listener);
        /**
         * Changes the PIN using the account email and password.
         */
        public void changePin(String email, String pass, OnServiceListener<Object> listener);
    }
}
