/*
 * Stand-in for the MercadoPago SDK 3.x (not served here): one item to pay for in the checkout.
 */
package com.mercadopago.model;

import java.math.BigDecimal;

public class Item {

    private final String description;
    private final BigDecimal amount;

    public Item(String description, BigDecimal amount) {
        this.description = description;
        this.amount = amount;
    }
}
