/*
 * Stand-in for the MercadoPago SDK 3.x (not served here): a MercadoPago site (country) with its
 * currency.
 */
package com.mercadopago.model;

public class Site {

    private final String id;
    private final String currencyId;

    public Site(String id, String currencyId) {
        this.id = id;
        this.currencyId = currencyId;
    }
}
