package ar.gob.fentatix.interactors;

/**
 * Representa el resultado de un servicio perteneciente a un interactor
 */
public interface OnServiceListener<T> {
    /**
     * Acción a ejecutar al finalizar un servicio con resultado satisfactorio
     *
     * @param result resultado del servicio
     */
    void onSuccess(T result);

    /**
     * Acción a ejecutar al finalizar un servicio con un resultado erróneo
     *
     * @param e resultado erróneo con excepción
     */
    void onFailure(Exception e);
}
