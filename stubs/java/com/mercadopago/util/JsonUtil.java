/*
 * Stand-in for the MercadoPago SDK 3.x (not served here): the SDK's JSON helper. It uses Gson
 * with snake_case field names, so PaymentData reads {"token":{"id":"..","last_four_digits":".."}}.
 */
package com.mercadopago.util;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtil {

    private static JsonUtil sInstance;

    private final Gson mGson;

    private JsonUtil() {
        mGson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
    }

    public static synchronized JsonUtil getInstance() {
        if (sInstance == null)
            sInstance = new JsonUtil();
        return sInstance;
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return mGson.fromJson(json, classOfT);
    }
}
