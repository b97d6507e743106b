/*
 * Serializable failure subtype deserialized by Gson. @SerializedName maps its Spanish JSON keys to
 * the Java fields, and it nests a list of Question entries and prints itself for debugging.
 */
package ar.gob.fentatix.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FailureSubTypesSUA implements Serializable {

    @SerializedName("descripcion")
    public String description;

    @SerializedName("tipo")
    public String type;

    @SerializedName("estilo")
    public String style;

    @SerializedName("categoria")
    public String category;

    /**
     * An int, so a missing key leaves it at 0; the boolean flags below likewise default to false
     * when absent.
     */
    @SerializedName("id_subtipo")
    public int subtypeId;

    @SerializedName("solicitante_req")
    public boolean solicitanteReq;

    /**
     * Stays null when the key is missing, because no initializer creates an empty list.
     */
    @SerializedName("tipos_equipamiento")
    public List<String> tiposEquipamiento;

    @SerializedName("direccion_req")
    public boolean direccionReq;

    @SerializedName("etiquetas")
    public String tags;

    @SerializedName("eq_req")
    public boolean eqReq;

    /**
     * Has no annotation, so Gson reads it from the key guia, which matches the field name; orden
     * works the same way.
     */
    public String guia;

    @SerializedName("desc_sugerida")
    public String descSugerida;

    @SerializedName("preguntas")
    public List<Question> questions;

    public int orden;

    @SerializedName("descripcion_ext")
    public String descripcionExt;

    @Override
    public String toString() {
        // Labels use the JSON key names, not the Java field names, so the output lines up with the
        // payload. The nested lists print through their elements' toString, including Question's.
        return "FailureSubTypesSUA{" +
                "descripcion = '" + description + '\'' +
                ",tipo = '" + type + '\'' +
                ",estilo = '" + style + '\'' +
                ",categoria = '" + category + '\'' +
                ",id_subtipo = '" + subtypeId + '\'' +
                ",solicitante_req = '" + solicitanteReq + '\'' +
                ",tipos_equipamiento = '" + tiposEquipamiento + '\'' +
                ",direccion_req = '" + direccionReq + '\'' +
                ",etiquetas = '" + tags + '\'' +
                ",eq_req = '" + eqReq + '\'' +
                ",guia = '" + guia + '\'' +
                ",desc_sugerida = '" + descSugerida + '\'' +
                ",preguntas = '" + questions + '\'' +
                ",orden = '" + orden + '\'' +
                ",descripcion_ext = '" + descripcionExt + '\'' +
                "}";
    }
}
