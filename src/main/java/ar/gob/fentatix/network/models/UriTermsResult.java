package ar.gob.fentatix.network.models;

/**
 * Clase para mapear una respuesta donde el resultado es la propiedad reglamentation
 * con el URL del documento.
 */
public class UriTermsResult {

    /**
     * Spelled as the server's JSON key and must not be renamed.
     */
    public String reglamentation;

}
