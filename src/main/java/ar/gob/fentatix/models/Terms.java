/*
 * Holds a single content string for terms text, with no behavior.
 */
package ar.gob.fentatix.models;

public class Terms {
    public String content;
}
