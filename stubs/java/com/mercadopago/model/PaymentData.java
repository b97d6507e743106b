/*
 * Stand-in for the MercadoPago SDK 3.x (not served here): the payment data a finished checkout
 * returns as JSON in the "paymentData" extra. Only its card token is read by the app.
 */
package com.mercadopago.model;

public class PaymentData {

    private Token token;

    public Token getToken() {
        return token;
    }
}
