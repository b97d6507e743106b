package ar.gob.fentatix.models;

import android.content.res.Resources;

import ar.gob.fentatix.R;
import ar.gob.fentatix.utils.AppUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class User implements Serializable {

    public static final String EMAIL = "email";
    public static final String PHONE = "phone";

    /**
     * Values compared against userTypeId. Only the tourist value is used in this class.
     */
    private static final int CITYZEN_TYPE_ID = 1;
    private static final int TOURIST_TYPE_ID = 2;

    public String id;
    public String token;
    public String token_credit_card;

    @SerializedName("first_name")
    public String firstName;

    @SerializedName("last_name")
    public String lastName;

    @SerializedName("external_card_number")
    public String externalCardNumber;
    public String internal_card_number;
    public String city;
    public String address;
    public String email;
    public String phone;
    public String identification;
    public String address_hotel;
    public int country_id;
    @SerializedName("dob")
    public String dateOfBirth;
    public String gender;

    @SerializedName("user_type_id")
    public int userTypeId;

    @SerializedName("doc_confirmed")
    public boolean docConfirmed;

    @SerializedName("signed_contract")
    public boolean signedContract;

    @SerializedName("mail_confirmed")
    public boolean mailConfirmed;

    @SerializedName("is_active")
    public boolean active;

    public String residence;

    @SerializedName("cuit_cuil")
    public String cuitCuil;

    @SerializedName("identification_type_id")
    public int idType;

    public String province;
    public String nationality;

    @SerializedName("zip_code")
    public String zipCode;

    @SerializedName("avatar_url")
    public String profileImage;

    @SerializedName("face_picture_url")
    public String facePicUrl;

    @SerializedName("document_front_url")
    public String documentFrontUrl;

    @SerializedName("document_back_url")
    public String documentBackUrl;

    @SerializedName("responsible_document_front_url")
    public String documentRespFrontUrl;

    @SerializedName("responsible_document_back_url")
    public String documentRespBackUrl;

    @SerializedName("address_proof_url")
    public String addressProofUrl;

    @SerializedName("id_card_subtype")
    public int idCardSubtype;

    /**
     * Nombre completo del usuario
     * @return String con el nombre completo
     */
    public String getFullName() {
        // A null name part is printed as the text "null", so a missing last name gives "Ana null".
        return firstName + " " + lastName;
    }

    /**
     * Fecha de nacimiento del usuario como fecha.
     * @return Date con la fecha de nacimiento
     */
    public Date getDateOfBirth() {
        // The server sends dob as a string. Parsing it and handling failures are left to
        // AppUtils.parseDate.
        return AppUtils.parseDate(dateOfBirth);
    }

    /**
     * Método para obtener el tipo de documento de identidad en palabras
     * @param resources, necesario para poder utilizar el array
     */
    public CharSequence getTypeDoc(Resources resources) {

        // document_types and document_ids are parallel arrays. The name at index i belongs to the
        // id at index i, so both must keep the same order and length.
        CharSequence[] docTypeNames = resources.getTextArray(R.array.document_types);
        int[] docTypesArray = resources.getIntArray(R.array.document_ids);

        for (int i = 0; i < docTypesArray.length; i++) {
            int type = docTypesArray[i];

            if (idType == type) {
                return docTypeNames[i];
            }
        }

        // An idType that matches no id falls back to the first name. This happens, for example,
        // when idType is 0 because the JSON had no field.
        return docTypeNames[0];
    }

    /**
     * Este método es usado cuando se necesiten headers de autenticación para potenciales
     * llamados al servidor.
     * @return Headers, objeto con el id y token o null si no hay sesión
     */
    public Headers getHeaders() {

        // A null token means there is no session, so callers get null instead of headers with
        // missing values.
        if (token == null) {
            return null;
        }

        return new Headers(id, token);
    }

    /**
     * Clase unicamente usada como wrapper del id y token del usuario para
     * poder realizar llamados al servidor con los headers apropiados.
     */
    public class Headers implements Serializable {
        public String id;
        public String token;

        public Headers(String id, String token) {
            this.id = id;
            this.token = token;
        }
    }

    /**
     * Método para saber si el usuario es turista
     * @return true: turista, false: otro tipo de usuario
     */
    public boolean isTourist() {
        return userTypeId == TOURIST_TYPE_ID;
    }
}
