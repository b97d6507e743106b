/*
 * Maps the user's support tickets list.
 */
package ar.gob.fentatix.network.models;

import ar.gob.fentatix.models.Ticket;

import java.io.Serializable;
import java.util.List;

public class TicketsResult implements Serializable {

    public List<Ticket> tickets;

}
