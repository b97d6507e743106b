/*
 * Stand-in for the MercadoPago SDK 3.x (not served here): which checkout screens are shown. The
 * stand-in checkout shows no screen at all, so the flags are only passed along.
 */
package com.mercadopago.preferences;

public class FlowPreference {

    private final boolean paymentApprovedScreenEnabled;
    private final boolean paymentRejectedScreenEnabled;
    private final boolean paymentResultScreenEnabled;
    private final boolean reviewAndConfirmScreenEnabled;

    private FlowPreference(Builder builder) {
        paymentApprovedScreenEnabled = builder.paymentApprovedScreenEnabled;
        paymentRejectedScreenEnabled = builder.paymentRejectedScreenEnabled;
        paymentResultScreenEnabled = builder.paymentResultScreenEnabled;
        reviewAndConfirmScreenEnabled = builder.reviewAndConfirmScreenEnabled;
    }

    public static class Builder {

        private boolean paymentApprovedScreenEnabled = true;
        private boolean paymentRejectedScreenEnabled = true;
        private boolean paymentResultScreenEnabled = true;
        private boolean reviewAndConfirmScreenEnabled = true;

        public Builder disablePaymentApprovedScreen() {
            paymentApprovedScreenEnabled = false;
            return this;
        }

        public Builder disablePaymentRejectedScreen() {
            paymentRejectedScreenEnabled = false;
            return this;
        }

        public Builder disablePaymentResultScreen() {
            paymentResultScreenEnabled = false;
            return this;
        }

        public Builder disableReviewAndConfirmScreen() {
            reviewAndConfirmScreenEnabled = false;
            return this;
        }

        public FlowPreference build() {
            return new FlowPreference(this);
        }
    }
}
