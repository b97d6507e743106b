/*
 * Declares an empty model type with no fields or behavior.
 */
package ar.gob.fentatix.models;

public class FailureReport {
}
