/*
 * Runs the subscription payment screen. The id, general tariff and price come from the arguments
 * and are handed to the presenter's initialize. showGeneralTariff and showSubscriptionPrice are
 * the view callbacks that fill the text views, and showSubscriptionPrice is the only place
 * mIsTourist is set. Tapping the card field opens the Mercado Pago checkout, and onActivityResult
 * stores the card tokens it returns. Paying needs the main token; for a tourist the second token
 * is sent too. Success replaces this screen with PaymentResultFragment.
 */
package ar.gob.fentatix.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import ar.gob.fentatix.R;
import ar.gob.fentatix.contracts.PaymentSubscriptionContract;
import ar.gob.fentatix.network.models.SubscriptionsResult;
import ar.gob.fentatix.presenters.PaymentSubscriptionPresenter;

import com.google.android.material.textfield.TextInputLayout;
import com.mercadopago.constants.Sites;
import com.mercadopago.core.MercadoPagoCheckout;
import com.mercadopago.model.Item;
import com.mercadopago.model.PaymentData;
import com.mercadopago.preferences.CheckoutPreference;
import com.mercadopago.preferences.FlowPreference;
import com.mercadopago.util.JsonUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PaymentSubscriptionFragment extends BaseFragment implements PaymentSubscriptionContract.View {

    public static int CARD_VAULT_REQUEST_CODE = 4243;

    SubscriptionsResult.General mGeneralTariff;
    float mSubscriptionPrice;
    int mSubscriptionId;
    boolean mIsTourist;

    EditText mCardNumberEditText;
    TextView mTariffDescriptionTV;
    TextView mSubscriptionPriceTV;

    String mCardType;
    /**
     * The main card token stays null until a checkout returns one, and the pay button is blocked
     * while it is null.
     */
    String mCardsToken;
    /**
     * The second token, which is only filled when the user is a tourist.
     */
    String mCardsTokenTourist;

    PaymentSubscriptionPresenter mPaymentPresenter;

    public static PaymentSubscriptionFragment newInstance(int subscriptionId, SubscriptionsResult.General generalTariff, float subscriptionPrice) {
        Bundle args = new Bundle();
        args.putInt("subscriptionId", subscriptionId);
        args.putSerializable("generalTariff", generalTariff);
        args.putFloat("subscriptionPrice", subscriptionPrice);

        PaymentSubscriptionFragment fragment = new PaymentSubscriptionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the three values that newInstance stored; the tariff is deserialised from the
        // bundle.
        mGeneralTariff = (SubscriptionsResult.General) getArguments().getSerializable("generalTariff");
        mSubscriptionPrice = getArguments().getFloat("subscriptionPrice");
        mSubscriptionId = getArguments().getInt("subscriptionId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_method, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTariffDescriptionTV = view.findViewById(R.id.tariffDescription);
        mSubscriptionPriceTV = view.findViewById(R.id.subscriptionPrice);
        mCardNumberEditText = view.findViewById(R.id.cardNumberEditText);

        view.findViewById(R.id.payButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCardsToken == null) {
                    // The error goes on the card field's TextInputLayout, two levels up, and focus
                    // moves there so the user sees it.
                    TextInputLayout textInputLayout = (TextInputLayout) mCardNumberEditText.getParent().getParent();
                    textInputLayout.setError(getString(R.string.add_credit_card));
                    textInputLayout.requestFocus();
                } else {
                    if (mIsTourist) {
                        mPaymentPresenter.paySubscription(mSubscriptionId, mCardsToken, mCardsTokenTourist, mCardType);
                    } else {
                        mPaymentPresenter.paySubscription(mSubscriptionId, mCardsToken, mCardType);
                    }
                }
            }
        });

        // Tapping the card field starts the checkout; the field only displays the masked number.
        view.findViewById(R.id.cardNumberEditText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMercadoPagoCheckout();
            }
        });

        // This runs after the text views are bound, because the view callbacks for this data write
        // into them.
        mPaymentPresenter.initialize(mGeneralTariff, mSubscriptionPrice);
    }

    private void showMercadoPagoCheckout() {
        // Four payment methods are excluded by id.
        List<String> excludedPaymentTypes = new ArrayList<>(4);
        excludedPaymentTypes.add(0, "rapipago");
        excludedPaymentTypes.add(1, "pagofacil");
        excludedPaymentTypes.add(2, "cargavirtual");
        excludedPaymentTypes.add(3, "bapropagos");

        // The price is converted as BigDecimal(double), so it carries the float's exact binary
        // value: 99.9f becomes 99.90000152587890625. Installments are capped at 1.
        CheckoutPreference checkoutPreference = new CheckoutPreference.Builder()
                .setSite(Sites.ARGENTINA)
                .addExcludedPaymentMethods(excludedPaymentTypes)
                .addItem(new Item("Abono", new BigDecimal(mSubscriptionPrice)))
                .setMaxInstallments(1)
                .build();

        // The library's approval, rejection, result and review screens are all turned off, so the
        // flow returns payment data straight to the app.
        FlowPreference flowPreference = new FlowPreference.Builder()
                .disablePaymentApprovedScreen()
                .disablePaymentRejectedScreen()
                .disablePaymentResultScreen()
                .disableReviewAndConfirmScreen()
                .build();

        // The checkout is started from the host activity, and its result is matched on
        // CHECKOUT_REQUEST_CODE in onActivityResult.
        new MercadoPagoCheckout.Builder()
                .setActivity(getActivity())
                .setPublicKey(getString(R.string.mercagoPagoPublicKey))
                .setCheckoutPreference(checkoutPreference)
                .setFlowPreference(flowPreference)
                .startForPaymentData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mPaymentPresenter = new PaymentSubscriptionPresenter(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MercadoPagoCheckout.CHECKOUT_REQUEST_CODE) {
            if (resultCode == MercadoPagoCheckout.PAYMENT_DATA_RESULT_CODE) {
                // The payment data comes back as a JSON string in the "paymentData" extra.
                final PaymentData paymentData = JsonUtil.getInstance().fromJson(data.getStringExtra("paymentData"), PaymentData.class);
                // The token may be null; the masked card number is then left as it was.
                String token = (paymentData.getToken() == null) ? null : paymentData.getToken().getId();
                // The first token is the main card; tourists get a second one, and other users
                // replace their card with a new one
                if (getCardsToken() == null || getCardsToken().isEmpty() || (!isUserTourist() && token != null)) {
                    setCardsToken(token);
                    // Twelve asterisks and the last four digits fill the card field.
                    if (token != null) setCardNumber("************" + paymentData.getToken().getLastFourDigits());
                } else if (isUserTourist()) {
                    if (getCardsTokenTourist() == null || getCardsTokenTourist().isEmpty()) {
                        setCardsTokenTourist(token);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED && data != null && data.getStringExtra("mercadoPagoError") != null) {
                showMessage(getString(R.string.add_credit_card_failure));
            }
        }
    }

    @Override
    public void setCardsToken(String cardsToken) {
        mCardsToken = cardsToken;
    }

    @Override
    public void setCardsTokenTourist(String cardsTokenTourist) {
        mCardsTokenTourist = cardsTokenTourist;
    }

    @Override
    public String getCardsToken() {
        return mCardsToken;
    }

    @Override
    public String getCardsTokenTourist() {
        return mCardsTokenTourist;
    }

    @Override
    public void setCardNumber(String cardNumber) {
        mCardNumberEditText.setText(cardNumber);
    }

    @Override
    public void showGeneralTariff(float tariffPrice) {
        // The tariff is passed as a float to the mercadopago_description2 format string, and the
        // label is made visible only once it is filled.
        String mercagoPagoDescription = String.format(getString(R.string.mercadopago_description2), tariffPrice);
        mTariffDescriptionTV.setText(mercagoPagoDescription);
        mTariffDescriptionTV.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSubscriptionPrice(boolean isTourist, float subscriptionPrice) {
        String amountToPay = String.format(getString(R.string.amount_to_pay), subscriptionPrice);
        mSubscriptionPriceTV.setText(amountToPay);
        // This is the only place mIsTourist is set, so the pay button's tourist branch depends on
        // this callback having run.
        mIsTourist = isTourist;
    }

    @Override
    public void onPaySuccess(boolean isTourist) {
        // The result screen replaces this fragment in the host activity.
        getBaseActivity().replaceFragment(PaymentResultFragment.newInstance(isTourist));
    }

    @Override
    public boolean isUserTourist() {
        return mIsTourist;
    }
}
