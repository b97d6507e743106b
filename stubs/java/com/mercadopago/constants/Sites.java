/*
 * Stand-in for the MercadoPago SDK 3.x (not served here): the site constants. Only Argentina
 * (site MLA, pesos) is used by the app.
 */
package com.mercadopago.constants;

import com.mercadopago.model.Site;

public class Sites {

    public static final Site ARGENTINA = new Site("MLA", "ARS");

    private Sites() {
    }
}
