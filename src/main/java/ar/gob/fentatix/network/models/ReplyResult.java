/*
 * Maps a single ticket reply message from the server.
 */
package ar.gob.fentatix.network.models;

import ar.gob.fentatix.models.Message;

public class ReplyResult {

    public Message ticketReply;

}
