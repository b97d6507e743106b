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

public class MercadoPagoCheckout {

    public static final int CHECKOUT_REQUEST_CODE = 5;
    public static final int PAYMENT_DATA_RESULT_CODE = 6;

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
            activity.startActivityForResult(new Intent(activity, CheckoutActivity.class), CHECKOUT_REQUEST_CODE);
        }
    }
}
