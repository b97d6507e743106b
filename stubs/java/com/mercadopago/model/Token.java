/*
 * Stand-in for the MercadoPago SDK 3.x (not served here): the card token in the payment data. Its
 * fields are filled by JsonUtil from "id" and "last_four_digits".
 */
package com.mercadopago.model;

public class Token {

    private String id;
    private String lastFourDigits;

    public String getId() {
        return id;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }
}
