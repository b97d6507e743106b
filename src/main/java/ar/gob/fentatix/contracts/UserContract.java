/*
 * Gathers the account operations behind user screens. The view receives a loaded user and
 * statistics, and the presenter exposes only loadUser. The interactor holds the backend calls for
 * profile, settings, file upload, sign-up, login, referral eligibility, saving data, card
 * validation, confirmation email and PIN change, and each reports through an OnServiceListener
 * typed on its result.
 */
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

public interface UserContract {

    interface View extends BaseContract.View {
        void onUserLoaded(User user);
        void onStatsLoaded(Statistics stats);
    }

    interface Presenter {
        void loadUser();
    }

    interface Interactor {

        void loadUser(OnServiceListener<UserResult> listener);
        void loadAppSettings(OnServiceListener<AppSettingsResult> listener);
        void uploadFile(Map<String, Object> data, OnServiceListener<FileResult> listener);
        void signUp(Map<String, Object> data, OnServiceListener<UserResult> listener);
        /**
         * Login takes dni and password as separate strings rather than a map, and its listener
         * yields a UserResult, as loadUser and signUp do.
         */
        void login(String dni, String password, OnServiceListener<UserResult> loginListener);
        void allowedReferral(OnServiceListener<UserAllowedReferralResult> onServiceListener);
        /**
         * saveData accepts only string values, while signUp and uploadFile take Map<String,
         * Object> bodies.
         */
        void saveData(Map<String, String> stringParams, OnServiceListener<Object> listener);
        void validateCard(String dni, String cardNumber, OnServiceListener<CardValidationResult> listener);
        public void changeConfirmationEmail(String email, OnServiceListener<String> listener);
        public void reSendConfirmationEmail(String email, OnServiceListener<String> listener);
        /**
         * Changes the PIN from the current one to the new one.
         */
        public void changePin(String currentPin, String newPin, OnServiceListener<Object> listener);
    }
}
