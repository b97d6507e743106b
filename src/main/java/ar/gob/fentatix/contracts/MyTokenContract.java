package ar.gob.fentatix.contracts;

import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.models.Token;
import ar.gob.fentatix.network.models.TokenResult;

/**
 * Contract that links the components of the token feature: the code the user takes a bike with.
 */
public interface MyTokenContract {

    /**
     * View contract for the token dialog.
     */
    interface View extends BaseDialogContract.View {

        /**
         * Shows the user's token.
         *
         * @param token token to show
         */
        void showToken(Token token);

        /**
         * Called when the user has no active subscription.
         */
        void noSubscription();

        /**
         * Called when the user's token has expired.
         */
        void tokenIsExpired();
    }

    /**
     * Interactor that loads and creates tokens; every result arrives through the given listener.
     */
    interface Interactor {

        /**
         * Loads the user's current token.
         */
        void loadToken(OnServiceListener<TokenResult> listener);

        /**
         * Creates a new token for the user.
         */
        void createToken(OnServiceListener<TokenResult> listener);
    }

    /**
     * Presenter for the token dialog.
     */
    interface Presenter {

        /**
         * Asks for the user's current token.
         */
        void loadToken();

        /**
         * Asks for a new token.
         */
        void createToken();
    }
}
