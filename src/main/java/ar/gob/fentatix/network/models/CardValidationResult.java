package ar.gob.fentatix.network.models;

import com.google.gson.annotations.SerializedName;

/**
 * Esta clase retorna el resultado de la validación de una tarjeta contra el SUA.
 */
public class CardValidationResult {

    /**
     * JSON keys here are camelCase, unlike most of the other snake_case models.
     */
    @SerializedName("cardIsPersonalized")
    public boolean isPersonalized;

    @SerializedName("personalizationMessage")
    public String message;

    // Datos de la tarjeta validada
    @SerializedName("personalizationData")
    public Data data;

    /**
     * Every field is a raw string, and no dates or numbers are parsed here.
     */
    public class Data {
        public String cardInternalNumber;
        public String cardType;
        public String cardSubType;
        public String expirationDate;
    }

}
