/*
 * Answers the first registration step's referral check by creating a new UsersInteractor on each
 * call and passing the caller's listener straight through to it.
 */
package ar.gob.fentatix.interactors;

import ar.gob.fentatix.contracts.RegisterStep1Contract;
import ar.gob.fentatix.network.models.UserAllowedReferralResult;

public class RegisterStep1Interactor implements RegisterStep1Contract.Interactor {

    @Override
    public void getUserAllowedReferral(OnServiceListener<UserAllowedReferralResult> onServiceListener) {
        UsersInteractor interactor = new UsersInteractor();
        interactor.allowedReferral(onServiceListener);
    }
}
