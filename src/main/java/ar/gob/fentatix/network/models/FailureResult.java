/*
 * Empty response model; it maps no field from the server reply.
 */
package ar.gob.fentatix.network.models;

public class FailureResult {

}
