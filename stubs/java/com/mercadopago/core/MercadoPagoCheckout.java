/*
 * Stand-in for the MercadoPago SDK 3.x (not served here): starts the checkout for payment data.
 * This is a billing stand-in that answers unpaid: it starts CheckoutActivity for a result on the
 * given activity, and that activity ends at once with RESULT_CANCELED and no payment data. Nothing
 * here produces PAYMENT_DATA_RESULT_CODE; only a test delivering the activity result itself can.
 */
package com.mercadopago.core;

import android.app.Activity;
import android.content.Intent;

import com.mercadopago.preferences.CheckoutPreference;
import com.mercadopago.preferences.FlowPreference;
import com.mercadopago.util.JsonUtil;

public class MercadoPagoCheckout {

    public static final int CHECKOUT_REQUEST_CODE = 5;
    public static final int PAYMENT_DATA_RESULT_CODE = 6;

    // Intent extras given to CheckoutActivity; the preferences travel as JSON.
    public static final String EXTRA_PUBLIC_KEY = "merchantPublicKey";
    public static final String EXTRA_CHECKOUT_PREFERENCE = "checkoutPreference";
    public static final String EXTRA_FLOW_PREFERENCE = "flowPreference";

    private final Activity activity;
    private final String publicKey;
    private final CheckoutPreference checkoutPreference;
    private final FlowPreference flowPreference;

    private MercadoPagoCheckout(Builder builder) {
        activity = builder.activity;
        publicKey = builder.publicKey;
        checkoutPreference = builder.checkoutPreference;
        flowPreference = builder.flowPreference;
    }

    private void startCheckoutActivity() {
        Intent intent = new Intent(activity, CheckoutActivity.class);
        intent.putExtra(EXTRA_PUBLIC_KEY, publicKey);
        intent.putExtra(EXTRA_CHECKOUT_PREFERENCE,
                JsonUtil.getInstance().toJson(checkoutPreference));
        if (flowPreference != null)
            intent.putExtra(EXTRA_FLOW_PREFERENCE, JsonUtil.getInstance().toJson(flowPreference));
        activity.startActivityForResult(intent, CHECKOUT_REQUEST_CODE);
    }

    public static class Builder {

        private Activity activity;
        private String publicKey;
        private CheckoutPreference checkoutPreference;
        private FlowPreference flowPreference;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setPublicKey(String publicKey) {
            this.publicKey = publicKey;
            return this;
        }

        public Builder setCheckoutPreference(CheckoutPreference checkoutPreference) {
            this.checkoutPreference = checkoutPreference;
            return this;
        }

        public Builder setFlowPreference(FlowPreference flowPreference) {
            this.flowPreference = flowPreference;
            return this;
        }

        public void startForPaymentData() {
            if (activity == null)
                throw new IllegalStateException("activity required");
            if (publicKey == null)
                throw new IllegalStateException("public key required");
            if (checkoutPreference == null)
                throw new IllegalStateException("checkout preference required");
            new MercadoPagoCheckout(this).startCheckoutActivity();
        }
    }
}
