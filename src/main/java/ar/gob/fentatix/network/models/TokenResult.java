/*
 * Maps a PIN token together with a subscription flag.
 */
package ar.gob.fentatix.network.models;

import ar.gob.fentatix.models.Token;

import java.io.Serializable;

public class TokenResult implements Serializable {

    public boolean subscription;
    public Token pin;

}
