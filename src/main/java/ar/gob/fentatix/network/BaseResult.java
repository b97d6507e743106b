/*
 * Generic response envelope; ServiceManager.enqueue passes only data to its listener.
 */
package ar.gob.fentatix.network;

public class BaseResult<T> {
    public boolean status;
    public T data;
    public String message;
}
