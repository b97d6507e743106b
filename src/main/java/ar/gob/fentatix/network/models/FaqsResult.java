/*
 * Maps the FAQ list returned by the faqs endpoint.
 */
package ar.gob.fentatix.network.models;

import ar.gob.fentatix.models.Faq;

import java.util.List;

public class FaqsResult {

    public List<Faq> faqs;

}
