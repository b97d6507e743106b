package ar.gob.fentatix.contracts;

import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.network.models.UserAllowedReferralResult;

/**
 * Contract that links the components of the first registration step.
 */
public interface RegisterStep1Contract {

    /**
     * View contract for the first registration step.
     */
    interface View extends BaseContract.View {

        /**
         * Receives whether the user may enter a referral.
         *
         * @param allowReferral true when referrals are allowed
         */
        void onUserAllowedReferral(boolean allowReferral);
    }

    /**
     * Interactor that asks whether referrals are allowed; the result arrives through the listener.
     */
    interface Interactor {

        /**
         * Asks whether the user may enter a referral.
         */
        void getUserAllowedReferral(OnServiceListener<UserAllowedReferralResult> onServiceListener);
    }

    /**
     * Presenter for the first registration step.
     */
    interface Presenter {

        /**
         * Asks whether the user may enter a referral.
         */
        void getUserAllowedReferral();
    }
}
