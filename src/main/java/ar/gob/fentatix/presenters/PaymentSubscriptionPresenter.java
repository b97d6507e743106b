/*
 * Drives a subscription payment screen: initialize() fills in the prices shown, and the two
 * paySubscription overloads send a card payment through a new PaymentSubscriptionInteractor and
 * report the outcome to the view. Each payment request shows the loader first and hides it in both
 * callbacks. After that it either signals success or shows the exception's message. The user read
 * from AppSettings decides whether tourist pricing is displayed.
 */
package ar.gob.fentatix.presenters;

import ar.gob.fentatix.app.AppSettings;
import ar.gob.fentatix.contracts.PaymentSubscriptionContract;
import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.interactors.PaymentSubscriptionInteractor;
import ar.gob.fentatix.models.User;
import ar.gob.fentatix.network.models.SubscriptionsResult;

public class PaymentSubscriptionPresenter extends BasePresenter<PaymentSubscriptionContract.View>
        implements PaymentSubscriptionContract.Presenter {

    public PaymentSubscriptionPresenter(PaymentSubscriptionContract.View view) {
        super(view);
    }

    @Override
    public void initialize(SubscriptionsResult.General general, float price) {
        // For a tourist the general tariff is vtbG scaled by genTouristRate, so vtbG 100 and rate
        // 1.5 show 150. Non-tourists skip that line but still get the subscription price, and the
        // tourist flag tells the view which variant to render.
        User user = AppSettings.getUser();
        if (user.isTourist()){
            float value = (general.vtbG * general.genTouristRate);
            getView().showGeneralTariff(value);
        }

        getView().showSubscriptionPrice(user.isTourist(), price);
    }

    @Override
    public void paySubscription(int subscriptionId, String cardToken, String cardType) {
        getView().showLoaderView();

        new PaymentSubscriptionInteractor().paySubscription(subscriptionId, cardToken, cardType, new OnServiceListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                // The reply is asynchronous and can arrive after the view is detached; returning
                // here keeps the callback away from the view in that case.
                if (isDetached()) return;
                getView().hideLoaderView();
                // false marks the single-card payment; the overload that also takes a tourist card
                // token reports true.
                getView().onPaySuccess(false);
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
    public void paySubscription(int subscriptionId, String cardToken, String touristCardToken, String cardType) {
        getView().showLoaderView();

        new PaymentSubscriptionInteractor().paySubscription(subscriptionId, cardToken, touristCardToken, cardType, new OnServiceListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (isDetached()) return;
                getView().hideLoaderView();
                getView().onPaySuccess(true);
            }

            @Override
            public void onFailure(Exception e) {
                if (isDetached()) return;
                getView().hideLoaderView();
                getView().showMessage(e.getMessage());
            }
        });
    }
}
