/*
 * Stand-in for the MercadoPago SDK 3.x (not served here): what the checkout is asked to charge
 * (site, items, excluded payment methods and maximum installments).
 */
package com.mercadopago.preferences;

import com.mercadopago.model.Item;
import com.mercadopago.model.Site;

import java.util.ArrayList;
import java.util.List;

public class CheckoutPreference {

    private final Site site;
    private final List<Item> items;
    private final List<String> excludedPaymentMethods;
    private final Integer maxInstallments;

    private CheckoutPreference(Builder builder) {
        site = builder.site;
        items = new ArrayList<>(builder.items);
        excludedPaymentMethods = new ArrayList<>(builder.excludedPaymentMethods);
        maxInstallments = builder.maxInstallments;
    }

    public static class Builder {

        private Site site;
        private final List<Item> items = new ArrayList<>();
        private final List<String> excludedPaymentMethods = new ArrayList<>();
        private Integer maxInstallments;

        public Builder setSite(Site site) {
            this.site = site;
            return this;
        }

        public Builder addExcludedPaymentMethods(List<String> paymentMethodIds) {
            excludedPaymentMethods.addAll(paymentMethodIds);
            return this;
        }

        public Builder addItem(Item item) {
            items.add(item);
            return this;
        }

        public Builder setMaxInstallments(Integer maxInstallments) {
            this.maxInstallments = maxInstallments;
            return this;
        }

        public CheckoutPreference build() {
            return new CheckoutPreference(this);
        }
    }
}
