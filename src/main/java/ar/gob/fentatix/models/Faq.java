/*
 * Plain question-and-answer pair with public fields and no behavior.
 */
package ar.gob.fentatix.models;

public class Faq {
    public String question;
    public String answer;
}
