/*
 * Stand-in for the MercadoPago SDK 3.x (not served here): the checkout screen. There is no billing
 * service here, so it answers unpaid: it ends at once with RESULT_CANCELED and no payment data.
 * It is declared in the app manifest.
 */
package com.mercadopago.core;

import android.app.Activity;
import android.os.Bundle;

public class CheckoutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
