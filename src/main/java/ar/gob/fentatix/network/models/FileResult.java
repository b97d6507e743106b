/*
 * Maps an upload response to its id and stored image URL. It also names the upload type tags and
 * the User JSON fields that hold each uploaded image; getFileType links the two sets of constants.
 */
package ar.gob.fentatix.network.models;

import com.google.gson.annotations.SerializedName;

public class FileResult {

    public static final String IMAGE_URL = "image_url";

    public static final String TYPE_ID_FRONT = "idFront";
    public static final String TYPE_ID_BACK = "idBack";
    public static final String TYPE_ID_FRONT_RESP = "idFrontResp";
    public static final String TYPE_ID_BACK_RESP = "idBackResp";
    public static final String TYPE_PROFILE_PICTURE = "profilePicture";
    public static final String TYPE_FAILURE = "failure";
    public static final String TYPE_TICKET = "ticket";
    public static final String TYPE_SIGNATURE = "signature";
    public static final String TYPE_FACE_PIC = "facePicture";
    public static final String TYPE_ADDRESS_PROOF = "addressProof";

    public static final String PROFILE_URL = "avatar_url";
    public static final String DOCUMENT_BACK_URL = "document_back_url";
    public static final String DOCUMENT_FRONT_URL = "document_front_url";
    public static final String DOCUMENT_RESPONSIBLE_FRONT_URL = "responsible_document_front_url";
    public static final String DOCUMENT_RESPONSIBLE_BACK_URL = "responsible_document_back_url";
    public static final String DOCUMENT_FACE_PIC_URL = "face_picture_url";
    public static final String DOCUMENT_PROOF_URL = "address_proof_url";

    /**
     * Returns the field name for an upload tag; for example, idBack gives document_back_url, which
     * matches User's serialized name. failure, ticket and signature return their own tag. Any
     * other string gives null, and a null tag throws NullPointerException from the switch.
     */
    public static String getFileType(String type) {
        switch (type) {
            case TYPE_ID_BACK: return DOCUMENT_BACK_URL;
            case TYPE_ID_FRONT: return DOCUMENT_FRONT_URL;
            case TYPE_PROFILE_PICTURE: return PROFILE_URL;
            case TYPE_ID_BACK_RESP: return DOCUMENT_RESPONSIBLE_BACK_URL;
            case TYPE_ID_FRONT_RESP: return DOCUMENT_RESPONSIBLE_FRONT_URL;
            case TYPE_FACE_PIC: return DOCUMENT_FACE_PIC_URL;
            case TYPE_FAILURE: return TYPE_FAILURE;
            case TYPE_TICKET: return TYPE_TICKET;
            case TYPE_SIGNATURE: return TYPE_SIGNATURE;
            case TYPE_ADDRESS_PROOF: return DOCUMENT_PROOF_URL;
        }
        return null;
    }

    public String id;

    /**
     * Uses the same JSON key as the IMAGE_URL constant.
     */
    @SerializedName("image_url")
    public String fileUri;

}
