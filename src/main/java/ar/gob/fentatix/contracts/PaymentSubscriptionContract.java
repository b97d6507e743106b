package ar.gob.fentatix.contracts;

import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.network.models.SubscriptionsResult;

/**
 * Contract that links the components of the subscription payment feature.
 */
public interface PaymentSubscriptionContract {

    /**
     * View contract for the payment form.
     */
    interface View extends BaseContract.View {

        /**
         * Keeps the card token.
         */
        void setCardsToken(String cardsToken);

        /**
         * Keeps the card token of a tourist.
         */
        void setCardsTokenTourist(String cardsTokenTourist);

        /**
         * Returns the card token.
         */
        String getCardsToken();

        /**
         * Returns the card token of a tourist.
         */
        String getCardsTokenTourist();

        /**
         * Shows the card number.
         */
        void setCardNumber(String cardNumber);

        /**
         * Shows the general tariff.
         *
         * @param tariffPrice value of the tariff
         */
        void showGeneralTariff(float tariffPrice);

        /**
         * Shows the price of the subscription.
         *
         * @param isTourist         whether the user is a tourist
         * @param subscriptionPrice price of the subscription
         */
        void showSubscriptionPrice(boolean isTourist, float subscriptionPrice);

        /**
         * Called when the payment was made.
         *
         * @param isTourist whether the payment was a tourist one
         */
        void onPaySuccess(boolean isTourist);

        /**
         * Returns whether the user is a tourist.
         */
        boolean isUserTourist();
    }

    /**
     * Interactor that pays subscriptions; every result arrives through the given listener.
     */
    interface Interactor {

        /**
         * Pays a subscription.
         *
         * @param option_id subscription chosen
         * @param token     card token
         * @param cardType  type of the card
         */
        void paySubscription(int option_id, String token, String cardType, OnServiceListener<Object> onServiceListener);

        /**
         * Pays a tourist subscription.
         *
         * @param option_id    subscription chosen
         * @param token        card token
         * @param touristToken card token of the tourist
         * @param cardType     type of the card
         */
        void paySubscription(int option_id, String token, String touristToken, String cardType, OnServiceListener<Object> onServiceListener);
    }

    /**
     * Presenter for the payment form.
     */
    interface Presenter {

        /**
         * Shows the prices of the subscription.
         *
         * @param general general values of the subscriptions
         * @param price   price of the subscription
         */
        void initialize(SubscriptionsResult.General general, float price);

        /**
         * Pays a subscription.
         *
         * @param subscriptionId subscription chosen
         * @param cardToken      card token
         * @param cardType       type of the card
         */
        void paySubscription(int subscriptionId, String cardToken, String cardType);

        /**
         * Pays a tourist subscription.
         *
         * @param subscriptionId   subscription chosen
         * @param cardToken        card token
         * @param touristCardToken card token of the tourist
         * @param cardType         type of the card
         */
        void paySubscription(int subscriptionId, String cardToken, String touristCardToken, String cardType);
    }
}
