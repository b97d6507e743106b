/*
 * Serializable form question read from a payload with Spanish keys mapped by @SerializedName,
 * holding a list of selectable values.
 */
package ar.gob.fentatix.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Question implements Serializable {

    @SerializedName("clave")
    public String key;

    @SerializedName("tipo")
    public String type;

    @SerializedName("ayuda")
    public String help;

    @SerializedName("valores")
    public List<QuestionValue> values;

    @SerializedName("rep")
    public String rep;

    @SerializedName("nombre")
    public String name;

    /**
     * Has no annotation, so it is read from the key req and is false when absent.
     */
    public boolean req;

    @Override
    public String toString() {
        // Labels use the JSON key names; values prints each QuestionValue in Object's default
        // form, since that class has no toString.
        return "Question{" +
                "clave = '" + key + '\'' +
                ",tipo = '" + type + '\'' +
                ",ayuda = '" + help + '\'' +
                ",valores = '" + values + '\'' +
                ",rep = '" + rep + '\'' +
                ",nombre = '" + name + '\'' +
                ",req = '" + req + '\'' +
                "}";
    }

    /**
     * Inner class, not static, holding one option's id and desc text.
     */
    public class QuestionValue implements Serializable {
        public String id;
        public String desc;
    }
}
